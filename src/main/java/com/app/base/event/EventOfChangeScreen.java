/*
 * Event object carrying one int, modelType, that selects the home page mode.
 */
package com.app.base.event;

/**
 * 切换首页模式（1 极简首页）
 */
public class EventOfChangeScreen {
    public int modelType;
}
