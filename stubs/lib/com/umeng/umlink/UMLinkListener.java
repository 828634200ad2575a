/*
 * Stand-in for UMeng's deep-link SDK (UMLinkListener), which no registry serves: the listener
 * MobclickLink (stubs/lib) answers.
 */
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

public interface UMLinkListener {

    void onLink(String path, HashMap<String, String> query);

    void onInstall(HashMap<String, String> params, Uri referrer);

    void onError(String error);
}
