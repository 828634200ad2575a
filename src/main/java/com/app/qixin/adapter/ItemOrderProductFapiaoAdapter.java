/*
 * Binds order item rows with product name, quantity and original price; two adapter-wide flags
 * decide whether the quantity field is editable and whether the price shows.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.OrderItemBean;
import com.dsyl.ylyt.drugshop.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * 发票页的订单商品行：商品名、数量、原价（可隐藏），数量可否修改
 */
public class ItemOrderProductFapiaoAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {

    /**
     * Both flags start false, so until set the price is hidden and the quantity cannot be edited.
     */
    private boolean showOriPrice;
    private boolean canEdit;

    public ItemOrderProductFapiaoAdapter(Context context, List<OrderItemBean> list) {
        super(context, list);
    }

    public void setShowOriPrice(boolean showOriPrice) {
        // Affects only rows bound after the call; existing rows are not rebound here.
        this.showOriPrice = showOriPrice;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_orderproduct_fapiao;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, OrderItemBean data, int position) {
        TextView name = holder.getView(R.id.fapiaoItemName);
        EditText number = holder.getView(R.id.fapiaoItemNumber);
        PriceTextView oriPrice = holder.getView(R.id.fapiaoItemOriPrice);
        name.setText(data.getProductname());
        // Drops trailing zeros without scientific notation, e.g. 3.0 shows 3, 2.5 shows 2.5 and
        // 10.0 shows 10.
        number.setText(new BigDecimal(Float.toString(data.getNumber())).stripTrailingZeros().toPlainString());
        number.setEnabled(canEdit);
        // Formatted by PriceTextView, e.g. 12.5 shows ¥12.50.
        oriPrice.setPriceText(data.getOriprice());
        // GONE rather than INVISIBLE, so a hidden price takes no space in the row.
        oriPrice.setVisibility(showOriPrice ? View.VISIBLE : View.GONE);
    }

    @Override
    public void itemViewClickListener(OrderItemBean data, int position) {
    }
}
