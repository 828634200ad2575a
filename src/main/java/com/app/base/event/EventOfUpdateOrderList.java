package com.app.base.event;

/**
 * 订单已支付，刷新订单列表
 */
public class EventOfUpdateOrderList {
}
