/*
 * Starts WeChat payments for the order payment screen. It uses one IWXAPI client registered with
 * the app id when the object is created. App payment first asks the backend for prepay data, then
 * sends a PayReq built from it; the other paths launch a mini program with the orders, amount or
 * prepay token in the page path. When the prepay step fails, this class posts EventOfWechatPay(-1)
 * itself, so the payment screen can follow the same event whether a result came from WeChat or
 * failed before it.
 */
package com.app.qixin.qixinscreen.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.base.event.EventOfWechatPay;
import com.app.baseframe.http.HttpRequestManage;
import com.app.qixin.MainApplication;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.JsonResultData;
import com.app.qixin.data.OrderItemBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.dsyl.ylyt.drugshop.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import okhttp3.Call;

/**
 * 微信支付：App 支付（后台生成预支付数据）或跳转支付小程序；结果由 WXPayEntryActivity 发出 EventOfWechatPay
 */
public class WechatPay {
    private final OrderPayManageActivity activity;
    /**
     * Created and registered in the constructor, before any sendReq, so every request below goes
     * out under that app id.
     */
    private final IWXAPI api;

    public WechatPay(OrderPayManageActivity activity) {
        this.activity = activity;
        String appId = activity.getString(R.string.wechat_APPID);
        api = WXAPIFactory.createWXAPI(activity, appId, false);
        api.registerApp(appId);
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    //易宝支付时是否走小程序（配置 xcxPay）
    public boolean userXcxPay() {
        MainApplication app = (MainApplication) activity.getApplication();
        // A missing xcxPay entry or any value other than "true" (ignoring case) yields false, so
        // the mini program is used only when it is switched on in the config.
        return Boolean.parseBoolean(app.getAppConfigMapList().get("xcxPay"));
    }

    //跳转支付小程序支付订单
    public void appToXcx(List<UserOrderInfoBean> orders, String payCode, float amount) {
        StringBuilder orderIds = new StringBuilder();
        for (UserOrderInfoBean order : orders) {
            // Only the first id gets no comma in front of it, so orders with ids 5 and 8 become
            // "5,8".
            orderIds.append(orderIds.length() == 0 ? "" : ",").append(order.getId());
        }
        // The amount goes into the path through float-to-string conversion, so 12.5 appears as
        // "amount=12.5".
        launchXcx(activity.getString(R.string.wechat_xcxid), "pages/pay/pay?orderids=" + orderIds + "&paycode=" + payCode + "&amount=" + amount);
    }

    //跳转易宝的支付小程序
    public void appToYeeXcx(String prePayTn, String miniProgramOrgId) {
        // Unlike the other two launches, the target mini program is the id passed in, not the
        // wechat_xcxid string resource.
        launchXcx(miniProgramOrgId, "pages/pay/index?prePayTn=" + prePayTn);
    }

    //跳转支付小程序充值
    public void rechargeAppToXcx(int rechargeOrderId, String orderSnp, float amount) {
        launchXcx(activity.getString(R.string.wechat_xcxid), "pages/recharge/recharge?rechargeorderid=" + rechargeOrderId + "&ordercode=" + orderSnp + "&amount=" + amount);
    }

    private void launchXcx(String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // Always opens the released build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    //App 支付：向后台取预支付数据后调起微信
    public void wechatsubmitOrder(List<UserOrderInfoBean> orders, float amount, String payCode, List<OrderItemBean> items) {
        HttpDataRequest.wechatPrepay(orders, payCode, String.valueOf(amount), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                // A refused prepay is reported as -1, the same code WXPayEntryActivity forwards
                // for a failed payment, and WeChat is never opened.
                if (resultData.getState() != 1) {
                    EventBus.getDefault().post(new EventOfWechatPay(-1));
                    return;
                }
                // Each PayReq field is copied from the key of the same meaning in the backend
                // data; the request is sent to WeChat unchanged.
                JSONObject data = JSON.parseObject(resultData.getData());
                PayReq req = new PayReq();
                req.appId = data.getString("appid");
                req.partnerId = data.getString("partnerid");
                req.prepayId = data.getString("prepayid");
                req.nonceStr = data.getString("noncestr");
                req.timeStamp = data.getString("timestamp");
                req.packageValue = data.getString("package");
                req.sign = data.getString("sign");
                api.sendReq(req);
            }

            @Override
            public void error(Call call, Exception e, int id) {
                // A network failure during prepay is also reported as -1.
                EventBus.getDefault().post(new EventOfWechatPay(-1));
            }
        });
    }
}
