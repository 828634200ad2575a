/*
 * Runs a payment through the Alipay SDK and reports the outcome to an IPayChangeListener.
 * alipayPay builds a short product description and asks the backend for a signed order string. It
 * then hands that string to PayTask on a worker thread. The SDK's result map comes back through
 * mHandler, which maps its status to paySuccess, payCancel or payFailed. The app id is read from
 * the application config in the constructor, so the activity's application must be a
 * MainApplication.
 */
package com.app.qixin.qixinscreen.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.app.base.alipay.AuthResult;
import com.app.base.alipay.PayResult;
import com.app.baseframe.http.HttpRequestManage;
import com.app.qixin.MainApplication;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.UserOrderInfoBean;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AlipayPay {
    private OrderPayManageActivity activity;
    private IPayChangeListener payChangeListener;

    public AlipayPay(OrderPayManageActivity activity, IPayChangeListener payChangeListener){
        this.activity = activity;
        this.payChangeListener = payChangeListener;
        MainApplication app = (MainApplication) activity.getApplication();
        // Field initializers run before the constructor body, so this config value replaces the
        // default in the appid declaration, whatever the lookup returns.
        appid = app.getAppConfigMapList().get("alipay_APPID");
    }

    private String appid = "YOUR_ALIPAY_APP_ID";

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs this
     * object. The worker thread in alipayPay posts its result here so listener callbacks run on
     * that thread, not on the worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        if(payChangeListener != null) payChangeListener.paySuccess("");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        if (payChangeListener != null) payChangeListener.payCancel();
                    } else {
                        // Any status other than the two above, including a missing one, is passed
                        // through as the failure code.
                        if (payChangeListener != null) payChangeListener.payFailed(resultStatus);
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(activity, "授权成功" + authResult, Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(activity, "授权失败" + authResult, Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付业务
     *
     * @param productOrder
     */
    public void alipayPay(List<UserOrderInfoBean> productOrder, final float totalPrice,final String outTradeNo,List<OrderItemBean> orderProductList) {
        String productName = "";
        int i=0;
        // Only the first five items are named: i counts appended items and the loop breaks before
        // a sixth. Names are joined with no separator, so items A with 2 and B with 1 give Ax2Bx1.
        for(OrderItemBean orderItemBean : orderProductList){
            if(i >= 5) break;
            i++;
            productName+=orderItemBean.getProductname()+"x"+orderItemBean.getNumber();
        }
        // The signing request is asynchronous, so this method returns at once and every outcome
        // arrives through the listener.
        HttpDataRequest.getAlipaySignInfo(productOrder,appid,outTradeNo,String.valueOf(totalPrice),"中药饮片",productName,new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int statusCode) {
                JsonResultData resultData = JSON.parseObject(data, JsonResultData.class);
                // Only state 1 starts the payment; any other state or a network error is reported
                // to the listener as a failure.
                if (resultData.getState() == 1) {
                    final String orderInfo = resultData.getData();
                    // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread.
                    // The boolean asks the SDK to show its own loading UI.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(activity);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                } else {
                    if (payChangeListener != null) payChangeListener.payFailed(resultData.getErrmsg());
                }
            }

            @Override
            public void error(Call call, Exception e, int statusCode) {
                // A network error carries no status, so the failure is reported with an empty
                // string.
                if (payChangeListener != null) payChangeListener.payFailed("");
            }
        });

    }



}
