/*
 * Binds product cells with an image loaded from the app server, the product name and a price whose
 * visibility depends on the user set on the adapter.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.qixin.MainApplication;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.dsyl.ylyt.drugshop.R;

import java.util.List;

/**
 * 首页秒杀商品（三列）：图片、名称、价格
 */
public class ItemMsProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * Null until setUser is called, and a null user shows prices.
     */
    private UserBean user;

    public ItemMsProductAdapter(Context context, List<ProductInfoBean> list) {
        super(context, list);
    }

    public void setUser(UserBean user) {
        // Rows already on screen keep their old text; the change shows only when rows are bound
        // again, e.g. after a notify call.
        this.user = user;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_msproduct;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean product, int position) {
        // 审核通过（或未登录）才显示价格
        MainApplication app = getApp();
        ProductInfoBean.glideProductImage(mContext, app.getAppServerUrl(), product.getFirstProductImageName(),
                (ImageView) holder.getView(R.id.msProductImg));
        ((TextView) holder.getView(R.id.msProductName)).setText(product.getName());
        TextView price = holder.getView(R.id.msProductPrice);
        // Audit type 1 is the only value that shows the price to a set user; any other value shows
        // a prompt to get certified instead.
        if (user == null || user.getAudittype() == 1) {
            // The price string comes from the product itself, using the application's sale price
            // type and scale number.
            price.setText("¥" + product.getDiscountPrice(app.getSalePriceType(), app.getScalenumber()));
        } else {
            price.setText("认证后可见");
        }
    }

    @Override
    public void itemViewClickListener(ProductInfoBean product, int position) {
    }
}
