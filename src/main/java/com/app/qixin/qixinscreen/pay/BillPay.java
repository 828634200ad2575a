/*
 * Sends one of three server-side payment requests for a set of orders and turns the reply into an
 * IPayChangeListener call. Each request method shows a loading dialog, then calls its
 * HttpDataRequest endpoint. In the callback it reports paySuccess when the JSON state is 1, or
 * payFailed with the server's errmsg otherwise. A network error reports payFailed with an empty
 * code and also shows a toast. The loading dialog is a shared singleton, and both callback paths
 * close it once.
 */
package com.app.qixin.qixinscreen.pay;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.dsyl.ylyt.drugshop.R;

import java.util.List;

import okhttp3.Call;

public class BillPay {
    private Activity activity;
    private IPayChangeListener payChangeListener;

    /**
     * Any Activity works here; it is used only for the loading dialog and the network-error toast.
     */
    public BillPay(Activity activity, IPayChangeListener payChangeListener) {
        this.activity = activity;
        this.payChangeListener = payChangeListener;
    }

    /**
     * 和票支付业务
     */
    public void requestPay(List<UserOrderInfoBean> productOrder,float totalPrice, String tradeNo, List<OrderItemBean> orderProductList)
    {
        // The dialog stays up until the callback runs; success closes it after notifying the
        // listener, while error closes it first.
        LoadingDialogUtil.getInstance().showLoadingDialog(activity, R.drawable.loading);
        HttpDataRequest.billPay(productOrder, tradeNo, totalPrice, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int statusCode) {
                // Unlike AlipayPay, state 1 is final here: the listener gets paySuccess at once,
                // with no client-side SDK step.
                JsonResultData resultData = JSON.parseObject(data, JsonResultData.class);
                if (resultData.getState() == 1) {//支付成功
                    if(payChangeListener != null) payChangeListener.paySuccess("");
                }else{
                    if(payChangeListener != null) payChangeListener.payFailed(resultData.getErrmsg());
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int statusCode) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                if(payChangeListener != null) payChangeListener.payFailed("");
                // Only the network-error path shows a toast; a server-side failure is reported
                // through the listener alone.
                Toast.makeText(activity,"网络连接失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 转账支付业务
     */
    public void requestTransferPay(List<UserOrderInfoBean> productOrder,float totalPrice, String tradeNo, List<OrderItemBean> orderProductList)
    {
        LoadingDialogUtil.getInstance().showLoadingDialog(activity, R.drawable.loading);
        // Unlike the other two requests, the amount is sent as a string: String.valueOf(12.5f)
        // gives "12.5".
        HttpDataRequest.transferPay(productOrder, tradeNo, String.valueOf(totalPrice), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int statusCode) {
                JsonResultData resultData = JSON.parseObject(data, JsonResultData.class);
                if (resultData.getState() == 1) {//支付成功
                    if(payChangeListener != null) payChangeListener.paySuccess("");
                }else{
                    if(payChangeListener != null) payChangeListener.payFailed(resultData.getErrmsg());
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int statusCode) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                if(payChangeListener != null) payChangeListener.payFailed("");
                Toast.makeText(activity,"网络连接失败",Toast.LENGTH_SHORT).show();
            }


        });
    }
    /**
     * 账户支付业务
     */
    public void requestAccountPay(List<UserOrderInfoBean> productOrder,float totalPrice, String tradeNo, List<OrderItemBean> orderProductList)
    {
        LoadingDialogUtil.getInstance().showLoadingDialog(activity, R.drawable.loading);
        // Same flow as requestPay, against the account endpoint with the float amount.
        HttpDataRequest.accountPay(productOrder, tradeNo, totalPrice, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int statusCode) {
                JsonResultData resultData = JSON.parseObject(data, JsonResultData.class);
                if (resultData.getState() == 1) {//支付成功
                    if(payChangeListener != null) payChangeListener.paySuccess("");
                }else{
                    if(payChangeListener != null) payChangeListener.payFailed(resultData.getErrmsg());
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int statusCode) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                if(payChangeListener != null) payChangeListener.payFailed("");
                Toast.makeText(activity,"网络连接失败",Toast.LENGTH_SHORT).show();
            }


        });
    }

}
