/*
 * Wraps Umeng push setup: preInit is meant to run early with the app key, and init registers for
 * push and passes the outcome to a SimpleCallback.
 */
package com.app.umeng;

import android.content.Context;

import com.app.base.callback.SimpleCallback;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.UPushRegisterCallback;

/**
 * 友盟推送：预初始化与注册
 */
public class PushHelper {

    public static void preInit(Context context, String appKey) {
        // Passes "umeng" as the channel name.
        UMConfigure.preInit(context, appKey, "umeng");
    }

    /**
     * 注册推送，结果回调 succcess(deviceToken) 或 failed(错误码)
     */
    public static void init(Context context, String appKey, SimpleCallback callback) {
        PushAgent.getInstance(context).register(appKey, new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                callback.succcess(deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                // Only the error code reaches the callback; the description is dropped.
                callback.failed(errCode);
            }
        });
    }
}
