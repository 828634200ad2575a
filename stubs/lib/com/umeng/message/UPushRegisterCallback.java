/*
 * Stand-in for UMeng push's register callback (the push SDK is not served by any registry).
 */
package com.umeng.message;

public interface UPushRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
