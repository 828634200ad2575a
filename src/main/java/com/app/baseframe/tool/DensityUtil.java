/*
 * Gives the screen width in pixels and converts dp to pixels from the display density.
 */
package com.app.baseframe.tool;

import android.content.Context;

/**
 * 屏幕尺寸与 dp 换算
 */
public class DensityUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 rounds the result: 10 dp at density 2.75 is 27.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
