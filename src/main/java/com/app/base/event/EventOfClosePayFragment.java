package com.app.base.event;

/**
 * 关闭支付页面
 */
public class EventOfClosePayFragment {
}
