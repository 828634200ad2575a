/*
 * Writes error and info messages under one fixed tag; String.valueOf turns a null message into the
 * text null.
 */
package com.app.baseframe.tool;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

    private static final String TAG = "qixin";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
