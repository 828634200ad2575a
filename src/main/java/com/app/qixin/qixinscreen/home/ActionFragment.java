/*
 * Shows one activity's discounted products. initData requests the first page for the "activityId"
 * argument and wraps the products in a single ActivityDiscount, which the adapter shows as one
 * item. The toolbar title and the activity name come from the first product's discount data,
 * defaulting to "活动商品". Tapping a product opens its detail screen for the current user.
 */
package com.app.qixin.qixinscreen.home;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.adapter.ItemSingleDiscountAdapter;
import com.app.qixin.data.ActivityDiscount;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.dsyl.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 活动商品页：一个活动（ItemSingleDiscountAdapter），先加载第一页商品，“更多”加载后面的页
 */
public class ActionFragment extends BaseFragment {

    /**
     * Passed to the adapter through setPageSize, so the first request and the adapter both use 25
     * per page.
     */
    private static final int PAGE_SIZE = 25;
    private EnjoyshopToolBar actionToolbar;
    private ItemSingleDiscountAdapter adapter;
    /**
     * Holds at most one entry, which each successful load replaces. The adapter keeps this same
     * list, so it is changed in place and never reassigned.
     */
    private final List<ActivityDiscount> discountList = new ArrayList<>();

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.action_layout;
    }

    @Override
    public void initView(View rootView) {
        actionToolbar = rootView.findViewById(R.id.actionToolbar);
        actionToolbar.setLeftButtonOnClickListener(v -> onBackPressed());
        RecyclerView actionRv = rootView.findViewById(R.id.actionRv);
        actionRv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ItemSingleDiscountAdapter(mContext, discountList);
        // The user is read once here for the adapter; product taps read it again at click time.
        adapter.setUser(app.getUserInfo());
        adapter.setPageSize(PAGE_SIZE);
        adapter.setProductClickListener((product, position) ->
                ProductManageActivity.actionStartToProductDetail(getActivity(), app.getUserInfo(), 0, product));
        actionRv.setAdapter(adapter);
    }

    @Override
    public void initData() {
        super.initData();
        // Set by MainActivity.showActionFragment.
        int activityId = getArguments().getInt("activityId");
        UserBean user = app.getUserInfo();
        // Requests page 1 with PAGE_SIZE items for this user, the user's shop and the activity.
        HttpDataRequest.getActivityTejiaData(1, PAGE_SIZE, user.getId(), user.getCompanyid(), activityId, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                // Any state other than 1 leaves the list and the title unchanged.
                if (result.getState() != 1) {
                    MyToast.show(result.getErrmsg());
                    return;
                }
                List<ProductInfoBean> products = JSON.parseArray(result.getData(), ProductInfoBean.class);
                ActivityDiscount discount = new ActivityDiscount();
                discount.setId(activityId);
                discount.setProductList(products);
                // 活动名取自商品所属的特价活动
                String name = "活动商品";
                // Only the first product is checked; an empty page, a missing discount or a blank
                // name keeps the default.
                if (products.size() > 0 && products.get(0).getActivityDiscount() != null
                        && !TextUtils.isEmpty(products.get(0).getActivityDiscount().getActivityname())) {
                    name = products.get(0).getActivityDiscount().getActivityname();
                }
                discount.setActivityname(name);
                actionToolbar.setTitle(name);
                // Clearing first keeps exactly one activity in the list if the data is loaded
                // again.
                discountList.clear();
                discountList.add(discount);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                MyToast.show("网络错误，请稍后再试");
            }
        });
    }
}
