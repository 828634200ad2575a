/*
 * Event object carrying a single Activity reference in currentActivity.
 */
package com.app.base.event;

import android.app.Activity;

/**
 * 回到首页
 */
public class EventOfBackHome {
    public Activity currentActivity;
}
