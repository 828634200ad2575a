/*
 * Binds recharge options with the amount and its bonus, and highlights the tapped row by tracking
 * a single selected position.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.qixin.data.RechargeRule;
import com.dsyl.ylyt.drugshop.R;

import java.util.List;

/**
 * 充值规则：充多少送多少（或送优惠券），选中的一项高亮
 */
public class ItemRechargePriceAdapter extends BaseRecyclerViewAdapter<RechargeRule> {

    /**
     * -1 means no row is selected.
     */
    private int selection = -1;

    public ItemRechargePriceAdapter(Context context, List<RechargeRule> list) {
        super(context, list);
    }

    public void setSelection(int position) {
        selection = position;
        // Rebinds every row, so the old highlight is cleared at the same time as the new one is
        // drawn.
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_rechargeprice;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, RechargeRule data, int position) {
        ((TextView) holder.getView(R.id.rechargePrice)).setText("充" + data.getFullprice() + "元");
        TextView give = holder.getView(R.id.rechargeGive);
        // A coupon takes precedence over a cash bonus; its amounts are cast to int, so 99.9 shows
        // as 99.
        if (data.getCoupon() != null) {
            give.setText("送满" + (int) data.getCoupon().getFullprice() + "减" + (int) data.getCoupon().getCouponprice() + "券");
        } else {
            // A bonus of zero or less leaves the text empty.
            give.setText(data.getGiveprice() > 0 ? "送" + data.getGiveprice() + "元" : "");
        }
        // At most one row matches selection, and none while it is -1.
        holder.getView(R.id.rechargeItemLy).setBackgroundColor(mContext.getResources()
                .getColor(position == selection ? R.color.paySelectedBg : R.color.payUnselectedBg));
    }

    @Override
    public void itemViewClickListener(RechargeRule data, int position) {
        setSelection(position);
    }
}
