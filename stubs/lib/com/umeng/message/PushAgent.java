/*
 * Stand-in for UMeng push (PushAgent), the service that hands out device tokens, which cannot be
 * reached here: register answers a device token made from the device id and the app key.
 */
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushAgent {

    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void register(String appKey, UPushRegisterCallback callback) {
        if (appKey == null || appKey.isEmpty()) {
            callback.onFailure("-1", "appkey is empty");
            return;
        }
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token = UUID.nameUUIDFromBytes((deviceId + ":" + appKey).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        callback.onSuccess(token);
    }
}
