/*
 * Static helpers for decimal rounding of floats, an Alipay installed check, clipboard copy, the
 * system navigation bar height and window transparency.
 */
package com.app.baseframe.tool;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 常用工具
 */
public class CommonUtil {

    //按位数四舍五入
    public static float formatPrice(float price, int scale) {
        // Going through Float.toString rounds the printed decimal, not the binary value: 2.675f
        // gives "2.675", and HALF_UP at scale 2 yields 2.68. Starting from new BigDecimal(2.675f)
        // would begin at 2.67499... and give 2.67.
        return new BigDecimal(Float.toString(price)).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    public static float formatScale2(float value) {
        return formatPrice(value, 2);
    }

    public static float formatPriceOne(float value) {
        return formatPrice(value, 1);
    }

    //是否安装了支付宝
    public static boolean checkAliPayInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        // resolveActivity returns null when no installed app handles the alipays scheme.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    //复制到剪贴板
    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimen, and then the height is 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    //设置窗口背景透明度
    public static void bgAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // alpha applies to the whole window, from 0 (transparent) to 1 (opaque).
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
