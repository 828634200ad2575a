package com.app.base.callback;

/**
 * 支付结果查询回调：code 1 已支付，0 失败，5 需要重试
 */
public interface DesPayCallback {
    void onResult(int code, String orderCode, String msg);
}
