/*
 * Stand-in for UMeng's deep-link service (MobclickLink), which no registry serves and whose service
 * cannot be reached here. handleUMLinkURI parses the link itself; getInstallParams has no service to
 * ask and answers onInstall with no params and an empty referrer, on the main thread.
 */
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class MobclickLink {

    public static void getInstallParams(Context context, boolean clipboard, UMLinkListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstall(new HashMap<>(), Uri.EMPTY));
    }

    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        HashMap<String, String> query = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            query.put(name, uri.getQueryParameter(name));
        }
        listener.onLink(uri.getPath(), query);
    }
}
