/*
 * Shows a short toast with the application object from MainApplication as context, so callers need
 * no Activity.
 */
package com.app.baseframe.widget;

import android.widget.Toast;

import com.app.qixin.MainApplication;

/**
 * 全局提示
 */
public class MyToast {

    public static void show(String msg) {
        Toast.makeText(MainApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
