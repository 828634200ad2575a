/*
 * Shows the payment-success page inside OrderPayManageActivity for either a paid order or a
 * recharge, and refreshes the cached user from the server. initView finds the views and wires the
 * buttons. initData then reads the arguments to choose which buttons are visible, so it relies on
 * initView having run first. Every button and the back key finish the host activity, some after
 * opening another screen or posting an event.
 */
package com.app.qixin.qixinscreen.pay;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.base.event.EventOfBackHome;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.Rechargeorder;
import com.app.qixin.data.UserBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.order.OrderManageActivity;
import com.dsyl.ylyt.drugshop.R;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class OrderPayResultFragment extends BaseFragment {

    EnjoyshopToolBar payResultToolBar;
    TextView goOrderDetail;//订单详情
    TextView goUserCenter;//个人中心
    TextView goBackHome;//返回主页
    OrderPayManageActivity payManageActivity;
    UserOrderInfoBean orderInfoBean;
    Rechargeorder rechargeorder;
    LinearLayout orderBtnLy;//订单操作按钮

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.paysussess_layout;
    }

    @Override
    public void initView(View view) {
        // The cast ties this fragment to OrderPayManageActivity; any other host throws
        // ClassCastException.
        payManageActivity = (OrderPayManageActivity) getActivity();
        payResultToolBar = view.findViewById(R.id.payResultToolBar);
        payResultToolBar.setTitleTextColor(Color.BLACK);
        payResultToolBar.setTitle("支付成功");
        orderBtnLy = view.findViewById(R.id.orderBtnLy);

        goOrderDetail = view.findViewById(R.id.goOrderDetail);
        goUserCenter = view.findViewById(R.id.goUserCenter);
        goBackHome = view.findViewById(R.id.goBackHome);
        initBtnListener();
    }

    /**
     * 根据订单或充值结果显示按钮，并刷新用户信息
     */
    @Override
    public void initData() {

        Bundle bundle = getArguments();
        if(bundle != null){
            // An order shows the order buttons and hides the user-center one, and a recharge does
            // the reverse. With neither key, the layout's default visibility stays.
            if(bundle.containsKey("order")){
                orderInfoBean = (UserOrderInfoBean) bundle.getSerializable("order");
                orderBtnLy.setVisibility(View.VISIBLE);
                goUserCenter.setVisibility(View.GONE);
            }else if(bundle.containsKey("rechargeorder")){
                rechargeorder = (Rechargeorder) bundle.getSerializable("rechargeorder");
                orderBtnLy.setVisibility(View.GONE);
                goUserCenter.setVisibility(View.VISIBLE);
            }
            //更新用户信息
            HttpDataRequest.getUser(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String data, int statusCode) {
                    // The refresh started above runs for any non-null arguments and uses the id of
                    // the user cached in the app. Only state 1 replaces that cached user, and the
                    // error callback does nothing.
                    JsonResultData jsonResultData = JSON.parseObject(data, JsonResultData.class);
                    if(jsonResultData.getState() == 1){
                        UserBean userBean = JSON.parseObject(jsonResultData.getData(),UserBean.class);
                        app.setUserInfo(userBean);
                    }
                }

                @Override
                public void error(Call call, Exception e, int statusCode) {

                }
            });

        }

    }
    private void initBtnListener(){
        payResultToolBar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payManageActivity.finish();
            }
        });
        goOrderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the order list rather than a single order, with an empty first argument
                // and the host's buyer and bussinessType.
                OrderManageActivity.actionStartOrderList(payManageActivity,"",payManageActivity.getBuyUser(),payManageActivity.getBussinessType());
                payManageActivity.finish();
            }
        });
        goBackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the host activity in currentActivity, and the host is finished
                // right after post returns.
                EventOfBackHome backHome = new EventOfBackHome();
                backHome.currentActivity = payManageActivity;
                EventBus.getDefault().post(backHome);
                payManageActivity.finish();
            }
        });
        goUserCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishes the host; this button is shown in place of the order buttons for a
                // recharge.
                payManageActivity.finish();
            }
        });
    }



    /**
     * Back on this page closes the host activity as well.
     */
    @Override
    public void onBackPressed() {
        payManageActivity.finish();
    }
}
