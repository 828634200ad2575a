/*
 * Lists the products being bought with the total passed in by the host, then submits them to the
 * backend. Each returned order goes on to the payment-type step of the hosting
 * OrderPayManageActivity. Everything it shows comes from the fragment arguments read in initData,
 * and submitting reads the buying user and business type from the host activity.
 */
package com.app.qixin.qixinscreen.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.dsyl.ylyt.drugshop.R;

import java.math.BigDecimal;
import java.util.List;

import okhttp3.Call;

/**
 * 确认订单：列出购买的商品与合计，提交后在后台生成订单并进入支付选择
 */
public class ConfirmOrderFragment extends BaseFragment {
    /**
     * Cast from getActivity, so this fragment only works inside OrderPayManageActivity; any other
     * host fails with a ClassCastException in initView.
     */
    OrderPayManageActivity payManageActivity;
    LinearLayout confirmItemsLy;
    PriceTextView confirmTotal;
    List<OrderItemBean> productList;
    /**
     * Taken from the arguments, not summed from productList, and passed unchanged to the payment
     * step.
     */
    float totalPrice;
    int buyType;
    /**
     * Defaults to 0 when the caller puts no drawLogId in the arguments.
     */
    int drawLogId;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.confirmorder_layout;
    }

    @Override
    public void initView(View view) {
        payManageActivity = (OrderPayManageActivity) getActivity();
        confirmItemsLy = view.findViewById(R.id.confirmItemsLy);
        confirmTotal = view.findViewById(R.id.confirmTotal);
        ((EnjoyshopToolBar) view.findViewById(R.id.confirmOrder_toolBar)).setLeftButtonOnClickListener(v -> onBackPressed());
        view.findViewById(R.id.confirmSubmit).setOnClickListener(v -> submitOrder());
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // productList must be in the arguments: the loop below dereferences it, so a missing list
        // stops the screen with a NullPointerException.
        productList = (List<OrderItemBean>) bundle.getSerializable("productList");
        totalPrice = bundle.getFloat("totalPrice");
        buyType = bundle.getInt("buyType");
        drawLogId = bundle.getInt("drawLogId", 0);
        for (OrderItemBean item : productList) {
            TextView row = (TextView) View.inflate(mContext, R.layout.item_confirmorder, null);
            // Items without a name fall back to their product id, so every row has a label.
            String name = item.getProductname() != null ? item.getProductname() : "商品编号 " + item.getPid();
            // Going through Float.toString keeps the short decimal form, and stripTrailingZeros
            // drops a spare ".0": 2.0 shows as "×2" and 1.5 as "×1.5".
            row.setText(name + "  ×" + new BigDecimal(Float.toString(item.getNumber())).stripTrailingZeros().toPlainString());
            confirmItemsLy.addView(row);
        }
        confirmTotal.setPriceText(totalPrice);
    }

    //提交订单，成功后进入支付选择（返回时回到订单详情）
    private void submitOrder() {
        // The loading dialog is closed in both callbacks, so each outcome of the request clears
        // it.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.submitOrder(payManageActivity.getBuyUser().getId(), productList, buyType, drawLogId,
                payManageActivity.getBussinessType(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int id) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                        // State 1 means success. Its data is parsed as an array because one
                        // submission can come back as several orders, all of which go to payment
                        // together.
                        if (resultData.getState() == 1) {
                            List<UserOrderInfoBean> orders = JSON.parseArray(resultData.getData(), UserOrderInfoBean.class);
                            payManageActivity.showPayTypeSelectFragment(orders, totalPrice, false);
                        } else {
                            // Any other state leaves the user on this screen with the server's
                            // error message, so the order can be submitted again.
                            Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
