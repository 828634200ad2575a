package com.app.base.event;

/**
 * 微信支付结果：0 成功，-1 失败，-2 取消
 */
public class EventOfWechatPay {
    public int resultCode;

    public EventOfWechatPay(int resultCode) {
        this.resultCode = resultCode;
    }
}
