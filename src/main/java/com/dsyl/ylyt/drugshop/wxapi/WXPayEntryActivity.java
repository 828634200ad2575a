/*
 * Receives the result WeChat returns for a payment. It passes the result code to the payment
 * screens as an EventOfWechatPay, then closes at once, so the user goes straight back to the
 * screen that started the payment.
 */
package com.dsyl.ylyt.drugshop.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.base.event.EventOfWechatPay;
import com.dsyl.ylyt.drugshop.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调：把结果码（0 成功，-1 失败，-2 取消）发给支付页面后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same wechat_APPID resource as WechatPay, so responses to that class's requests
        // are handled here.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_APPID), false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the result now being handled when the activity is
        // reused for a new one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        EventBus.getDefault().post(new EventOfWechatPay(resp.errCode));
        // Finishing right after posting keeps this screen from ever showing a view of its own.
        finish();
    }
}
