/*
 * Opens the plain screen titled "业务员" and adds the caller's fragmentIndex as an extra.
 */
package com.app.qixin.qixinscreen.admin;

import android.app.Activity;

import com.app.qixin.qixinscreen.PlainScreenActivity;

/**
 * 业务员（店铺）信息
 */
public class AdminManageActivity extends PlainScreenActivity {

    public static void actionStart(Activity activity, int fragmentIndex) {
        activity.startActivity(titleIntent(activity, AdminManageActivity.class, "业务员")
                .putExtra("fragmentIndex", fragmentIndex));
    }
}
