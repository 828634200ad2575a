/*
 * Shows discount activities as rows, each with its name and a non-scrolling nested list of its
 * products. A "more" button on a row asks the server for that activity's next page, appends the
 * products to the activity's own list and rebinds all rows. Paging is kept per activity in two
 * maps keyed by the ActivityDiscount; until a row has its own entry it falls back to the
 * adapter-wide defaults. Product taps from the nested lists go to onProductClickListener.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.qixin.data.ActivityDiscount;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.dsyl.ylyt.drugshop.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

//特价活动单品活动产品展示适配器
public class ItemSingleDiscountAdapter extends BaseRecyclerViewAdapter<ActivityDiscount> {

    /**
     * pageIndex and showMore are where every activity row starts; each row then keeps its own page
     * and "more" state in pageIndexMap and showMoreMap.
     */
    private int pageIndex=1;
    /**
     * Both the request page size and the end test: a page shorter than this means the activity has
     * no more products.
     */
    private int pageSize=25;
    /**
     * Passed to each nested adapter, and its id and company id are sent with every page request,
     * so it must be set before "more" is tapped.
     */
    private UserBean user;
    private boolean showMore=true;
    private final Map<ActivityDiscount,Integer> pageIndexMap=new HashMap<>();
    private final Map<ActivityDiscount,Boolean> showMoreMap=new HashMap<>();
    private onProductClickListener productClickListener;


    public ItemSingleDiscountAdapter(Context context, List<ActivityDiscount> list) {
        super(context, list);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setProductClickListener(onProductClickListener productClickListener) {
        this.productClickListener = productClickListener;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_singlediscount;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ActivityDiscount data, int position) {
        TextView discountTitleDes= holder.getView(R.id.discountTitleDes);
        LinearLayout tejiaMoreLy= holder.getView(R.id.tejiaMoreLy);
        discountTitleDes.setText(data.getActivityname());
        RecyclerView productRv= holder.getView(R.id.productRv);
        final List<ProductInfoBean> productList=data.getProductList();

        // Only a first page shorter than pageSize hides "more" here; with pageSize 25 and 10
        // products it is hidden. Later pages are judged by the response instead.
        if(getPageIndex(data)==1&&productList.size()<pageSize){
            showMoreMap.put(data,false);
        }
        // A row's own entry overrides the default showMore; unboxing is safe because the entry is
        // only read after containsKey.
        if(showMoreMap.containsKey(data)?showMoreMap.get(data):showMore){
            tejiaMoreLy.setVisibility(View.VISIBLE);
        }else{
            tejiaMoreLy.setVisibility(View.GONE);
        }
        // Vertical scrolling is turned off so the nested list lays out all its products and moves
        // with the outer list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productRv.setLayoutManager(linearLayoutManager);
        // The nested adapter shares the activity's product list, so products appended by
        // uploadProductList appear when this row is bound again.
        ItemActivitySingleProAdapter adapter=new ItemActivitySingleProAdapter(mContext,productList);
        adapter.setUser(user);
        adapter.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object o, int position) {
                if(productClickListener!=null){
                    productClickListener.onProductItemClick((ProductInfoBean) o,position);
                }
            }
        });
        productRv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tejiaMoreLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is advanced before the request, because uploadProductList sends the
                // row's page as it stands; a failed request takes it back.
                pageIndexMap.put(data,getPageIndex(data)+1);
                uploadProductList(data);
            }
        });
    }

    private void uploadProductList(final ActivityDiscount discount) {

        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        // Sends the row's current page (already advanced), pageSize, the user's id and company id,
        // and the activity id.
        HttpDataRequest.getActivityTejiaData(getPageIndex(discount), pageSize, user.getId(), user.getCompanyid(), discount.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String ret, int requestId) {
                JsonResultData result = JSON.parseObject(ret, JsonResultData.class);
                // State 1 appends the new page; a page of 25 with pageSize 25 keeps "more", 24
                // hides it. Any other state takes the page back, as errors do.
                if(result.getState()==1){
                    List<ProductInfoBean> infoList=JSON.parseArray(result.getData(),ProductInfoBean.class);
                    discount.getProductList().addAll(infoList);
                    if(infoList.size()<pageSize){
                        showMoreMap.put(discount,false);
                    }else{
                        showMoreMap.put(discount,true);
                    }
                    notifyDataSetChanged();
                }else{
                    pageIndexMap.put(discount,getPageIndex(discount)-1);
                    Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
                // The loading dialog is closed on success and failure alike.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int requestId) {
                // A failed call takes the page back, so the next tap asks for the same page again.
                pageIndexMap.put(discount,getPageIndex(discount)-1);
                Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

    //该活动已加载到的页
    private int getPageIndex(ActivityDiscount discount) {
        // Returns the row's last requested page, or the adapter default if the row has never
        // paged.
        return pageIndexMap.containsKey(discount)?pageIndexMap.get(discount):pageIndex;
    }

    @Override
    public void itemViewClickListener(ActivityDiscount o, int position) {

    }

    public interface onProductClickListener{
        void onProductItemClick(ProductInfoBean o, int position);
    }
}
