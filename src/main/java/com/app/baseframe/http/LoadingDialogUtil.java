/*
 * Process-wide singleton holding at most one loading Dialog. Each show first closes the previous
 * dialog, then builds a vertical layout with the given drawable and an optional message and shows
 * it as a non-cancelable dialog. closeLoadingDialog dismisses it and forgets it.
 */
package com.app.baseframe.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载对话框，只在 Activity 上显示，同一时间只有一个
 */
public class LoadingDialogUtil {

    private static final LoadingDialogUtil instance = new LoadingDialogUtil();
    private Dialog dialog;

    public static LoadingDialogUtil getInstance() {
        return instance;
    }

    public void showLoadingDialog(Context context, int drawableRes) {
        showLoadingDialog(context, null, drawableRes);
    }

    public void showLoadingDialog(Context context, String message, int drawableRes) {
        closeLoadingDialog();
        // A Dialog needs an Activity window, so other contexts and finishing activities show
        // nothing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(drawableRes);
        layout.addView(image);
        if (message != null) {
            TextView text = new TextView(context);
            text.setText(message);
            layout.addView(text);
        }
        dialog = new Dialog(context);
        // A back press cannot dismiss it; only closeLoadingDialog does.
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.show();
    }

    public void closeLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 所在的窗口已关闭
            }
        }
        // The field is cleared in every case, so the next show starts fresh.
        dialog = null;
    }
}
