package com.app.base.event;

/**
 * 刷新首页
 */
public class EventofUpdataHome {
}
