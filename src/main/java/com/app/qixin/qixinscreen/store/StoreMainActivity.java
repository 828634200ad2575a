/*
 * Opens a store's main page for the given user and store id.
 */
package com.app.qixin.qixinscreen.store;

import android.app.Activity;

import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.PlainScreenActivity;

/**
 * 店铺主页
 */
public class StoreMainActivity extends PlainScreenActivity {

    public static void actionStart(Activity activity, UserBean user, int storeId) {
        activity.startActivity(titleIntent(activity, StoreMainActivity.class, "店铺")
                .putExtra("user", user).putExtra("storeId", storeId));
    }
}
