/*
 * Fetches the notices for the current company and user type into a vertical list and opens a
 * notice's detail screen when a row is tapped. initView wires the list, its adapter and the back
 * button. initData sends the request under a loading dialog. noticeList is shared with the
 * adapter, so results are added to it in place and the adapter is then notified.
 */
package com.app.qixin.qixinscreen.gonggao;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.qixin.adapter.ItemGonggaoListAdapter;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.Notice;
import com.dsyl.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GonggaoListFragment extends BaseFragment {
    EnjoyshopToolBar gonggao_toolbar;
    RecyclerView gonggaoRv;
    /**
     * This instance is handed to the adapter, so it must be changed in place and never reassigned.
     */
    List<Notice> noticeList = new ArrayList<>();
    GonggaoManageActivity activity;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.gonggaolist_layout;
    }

    @Override
    public void initView(View rootView) {
        // The cast requires this fragment to be hosted by GonggaoManageActivity, and the activity
        // is what the detail screen is launched from.
        activity = (GonggaoManageActivity) getActivity();
        gonggao_toolbar = rootView.findViewById(R.id
                .gonggao_toolbar);
        gonggaoRv = rootView.findViewById(R.id.gonggaoRv);
        LinearLayoutManager llayoutManger = new LinearLayoutManager(mContext);
        llayoutManger.setOrientation(LinearLayoutManager.VERTICAL);// 设置vertical布局方式
        gonggaoRv.setLayoutManager(llayoutManger);
        ItemGonggaoListAdapter mAdapter = new ItemGonggaoListAdapter(mContext,
                noticeList);
        gonggaoRv.setAdapter(mAdapter);
        // The clicked row's item is cast to Notice and started as a new GonggaoManageActivity in
        // detail mode.
        mAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter
                .onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object o, int position) {
                GonggaoManageActivity.actionStartToGonggaoDetail(activity, (Notice)
                        o);
            }
        });
        gonggao_toolbar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,
                R.drawable.loading);
        // app.getUserInfo() is dereferenced here, so a user must be logged in before this fragment
        // loads.
        HttpDataRequest.getGonggaoInfoList(app.getBasicCompanyID(), app
                .getUserInfo().getOurcompanytype(), new HttpRequestManage
                .httpCallback() {
            @Override
            public void success(String response, int resultType) {
                JsonResultData resultData = JSON.parseObject(response,
                        JsonResultData.class);
                // Only state 1 adds rows; with any other state the list stays empty.
                if (resultData.getState() == 1) {
                    List<Notice> list = JSON.parseArray(resultData.getData(),
                            Notice.class);
                    // Results are added after any existing entries and replace nothing; the list
                    // starts empty from its field initializer.
                    noticeList.addAll(list);
                    gonggaoRv.getAdapter().notifyDataSetChanged();
                }
                // Closed after the state check, so a response with a state other than 1 still
                // closes the dialog.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int resultCode) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }
}
