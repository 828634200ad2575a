/*
 * Shows each activity section's title and feeds every section's products into one shared grid
 * adapter. That adapter is created, configured and attached only on the first bind, to the
 * RecyclerView of that first row. Later binds only append a section's products, once per section,
 * and replace the adapter's click listener. updateProductNotifyItemChange and updateProductAdd act
 * on the shared adapter and do nothing until a row has been bound.
 */
package com.app.qixin.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.qixin.data.ActivityData;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.dsyl.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

public class ItemHomeActivityAll extends BaseRecyclerViewAdapter<ActivityData> {

    /**
     * Created lazily in convert and shared by all rows; it is null until the first bind.
     */
    ItemProductShowViewAdapter productShowViewAdapter;
    // 商品已加入共用适配器的活动，重新绑定时不再加入
    private final List<ActivityData> addedSections = new ArrayList<>();
    /**
     * Used as the launch context for the product detail screen; it stays null until setActivity is
     * called.
     */
    private Activity activity;
    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_homeactivityall;
    }

    public ItemHomeActivityAll(Context context, List<ActivityData> mList) {
        super(context, mList);
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityData data, int position) {
        TextView activityTitle=holder.getView(R.id.activityTitle);
        activityTitle.setText(data.getActivityname());

        final UserBean user = getApp().getUserInfo();
        RecyclerView activityProductRv = holder.getView(R.id.activityProductRv);
        if (productShowViewAdapter == null) {
            productShowViewAdapter = new ItemProductShowViewAdapter(mContext);
            productShowViewAdapter.initData();
            productShowViewAdapter.setUser(user);
            // Prices are shown to guests and to users whose audittype is 1; any other audit state
            // hides them.
            if (user == null) {
                productShowViewAdapter.setShowPrice(true);
            } else {
                if (user.getAudittype() == 1) {
                    productShowViewAdapter.setShowPrice(true);
                } else {
                    productShowViewAdapter.setShowPrice(false);
                }
            }
            productShowViewAdapter.setShowType(ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW);
            productShowViewAdapter.setShowscqy(getApp().isMergeCompany());
            productShowViewAdapter.setHomeShow(true);
            productShowViewAdapter.setSupportBuy(getApp().isSupportBuy());
            productShowViewAdapter.setHidehomeaddcart(getApp().isHidehomeaddcart());
            activityProductRv.setLayoutManager(new GridLayoutManager(mContext, 2));
            // The layout manager, decoration and adapter are set only inside this first-bind
            // block, so the decoration is added once rather than again on every bind.
            activityProductRv.addItemDecoration(new StaggerDecoration());
            activityProductRv.setAdapter(productShowViewAdapter);
        }
        // The listener is replaced on every bind, so it holds the user from the most recent bind.
        productShowViewAdapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void onItemViewClick(ProductInfoBean productInfoBean, int position) {
                ProductManageActivity.actionStartToProductDetail(activity,user,0,productInfoBean);
            }

            @Override
            public void updateItemNotifyItem(int position) {
                productShowViewAdapter.notifyItemChanged(position);
            }
        });
        // Every bound row passes its products to the same shared adapter, once per section.
        if (!addedSections.contains(data)) {
            // The contains check relies on ActivityData equality, so a section bound again while
            // scrolling does not append its products a second time.
            addedSections.add(data);
            productShowViewAdapter.addNewData(data.getProductallList());
        }

    }

    public void updateProductNotifyItemChange(int position) {
        if (productShowViewAdapter != null) {
            productShowViewAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Appends products to the shared grid; ignored when no row has been bound yet.
     */
    public void updateProductAdd(List<ProductInfoBean> list) {
        if (productShowViewAdapter != null) {
            productShowViewAdapter.addNewData(list);
        }
    }

    @Override
    public void itemViewClickListener(ActivityData activityData, int position) {

    }

}
