package com.app.qixin.adapter;

import android.content.Context;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.dsyl.ylyt.drugshop.R;

import java.util.List;

/**
 * 特价活动页的商品行：图片、名称、价格
 */
public class ItemActivitySingleProAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    private UserBean user;

    public ItemActivitySingleProAdapter(Context context, List<ProductInfoBean> list) {
        super(context, list);
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_msproduct;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean product, int position) {
        ItemMsProductAdapter.bindProduct(holder, product, user);
    }

    @Override
    public void itemViewClickListener(ProductInfoBean product, int position) {
    }
}
