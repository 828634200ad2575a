/*
 * Builds the simplified home page. An inner RecyclerView of activity cards sits as the header of
 * an XRecyclerView whose items are activity products. initData loads the cards once along with the
 * first product page; each later page loads when the list scrolls to its end, and loadPage counts
 * the pages. The fragment must be hosted by MainActivity, because card taps call its
 * showActionFragment.
 */
package com.app.qixin.qixinscreen.home;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.qixin.adapter.ItemHomeActivityAdapter;
import com.app.qixin.adapter.ItemHomeProductListAdapter;
import com.app.qixin.data.ActivityData;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.dsyl.ylyt.drugshop.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 极简首页：上面是活动卡片（ItemHomeActivityAdapter），下面是活动商品列表（ItemHomeProductListAdapter，分页）
 */
public class SimpleHomeFragment extends BaseFragment {

    /**
     * A full page of 10 means more products may follow; a shorter page ends paging.
     */
    private static final int PAGE_SIZE = 10;
    private final List<ActivityData> activityList = new ArrayList<>();
    private final List<ProductInfoBean> productList = new ArrayList<>();
    private ItemHomeActivityAdapter activityAdapter;
    private ItemHomeProductListAdapter productAdapter;
    private XRecyclerView simpleHomeRv;
    /**
     * Next page to request, counting from 1; it is raised only after a successful page.
     */
    private int loadPage = 1;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.simplehome_layout;
    }

    @Override
    public void initView(View rootView) {
        EnjoyshopToolBar toolBar = rootView.findViewById(R.id.simpleHomeToolbar);
        toolBar.setTitle("极简版");
        toolBar.setLeftButtonOnClickListener(v -> onBackPressed());
        // Cast once here; the listeners below capture this reference.
        MainActivity mainActivity = (MainActivity) getActivity();

        // Built in code and added as the list header, so the cards and the products scroll
        // together.
        RecyclerView activityRv = new RecyclerView(mContext);
        activityRv.setLayoutManager(new LinearLayoutManager(mContext));
        activityAdapter = new ItemHomeActivityAdapter(mContext, activityList);
        // 活动卡片里的商品：打开这个活动的商品页
        activityAdapter.setOnViewClickListener((activityData, position) ->
                mainActivity.showActionFragment(8, activityData.getId(), ""));
        activityRv.setAdapter(activityAdapter);

        simpleHomeRv = rootView.findViewById(R.id.simpleHomeRv);
        simpleHomeRv.setLayoutManager(new LinearLayoutManager(mContext));
        // Pull to refresh is off, which is why onRefresh below is left empty.
        simpleHomeRv.setPullRefreshEnabled(false);
        simpleHomeRv.addHeaderView(activityRv);
        productAdapter = new ItemHomeProductListAdapter(mContext, productList);
        productAdapter.setUser(app.getUserInfo());
        productAdapter.setItemProductClickListener(product ->
                ProductManageActivity.actionStartToProductDetail(mainActivity, app.getUserInfo(), 0, product));
        simpleHomeRv.setAdapter(productAdapter);
        simpleHomeRv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadProducts();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        HttpDataRequest.getHomeActivityData(app.getUserInfo().getId(), app.getBasicCompanyID(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                if (result.getState() == 1) {
                    // Cards are appended once and are not paged.
                    activityList.addAll(JSON.parseArray(result.getData(), ActivityData.class));
                    activityAdapter.notifyDataSetChanged();
                } else {
                    MyToast.show(result.getErrmsg());
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                MyToast.show("网络错误，请稍后再试");
            }
        });
        // Runs alongside the card request; the two responses may arrive in either order.
        loadProducts();
    }

    //下一页商品；满一页才继续加载
    private void loadProducts() {
        // Turned off while a request is out, so a second scroll cannot request the same page
        // again.
        simpleHomeRv.setLoadingMoreEnabled(false);
        HttpDataRequest.getAllActivityProducts(app.getUserInfo().getId(), app.getBasicCompanyID(), loadPage, PAGE_SIZE, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                if (result.getState() != 1) {
                    MyToast.show(result.getErrmsg());
                    // Re-enabled on failure, and loadPage is unchanged, so scrolling again retries
                    // the same page.
                    simpleHomeRv.setLoadingMoreEnabled(true);
                    return;
                }
                List<ProductInfoBean> list = JSON.parseArray(result.getData(), ProductInfoBean.class);
                int start = productList.size();
                productList.addAll(list);
                // Notifies only the new rows; for example, 10 existing rows plus 10 new ones
                // inserts adapter positions 10 to 19.
                productAdapter.notifyItemRangeInserted(start, list.size());
                loadPage++;
                // For example, a page of 7 items turns loading off and ends the list, while a page
                // of 10 keeps it on.
                simpleHomeRv.setLoadingMoreEnabled(list.size() == PAGE_SIZE);
            }

            @Override
            public void error(Call call, Exception e, int id) {
                MyToast.show("网络错误，请稍后再试");
                // As with a failed state, the next scroll asks for the same page.
                simpleHomeRv.setLoadingMoreEnabled(true);
            }
        });
    }
}
