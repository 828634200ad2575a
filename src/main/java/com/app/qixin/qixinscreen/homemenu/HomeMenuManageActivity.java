/*
 * Opens a plain screen titled with the home menu category's name, passing the menu type, company
 * id and category as extras.
 */
package com.app.qixin.qixinscreen.homemenu;

import android.app.Activity;

import com.app.qixin.data.CategoryHome;
import com.app.qixin.qixinscreen.PlainScreenActivity;

/**
 * 首页菜单页（常购、抽奖、积分、邀请、领券……按 menuType）
 */
public class HomeMenuManageActivity extends PlainScreenActivity {

    /**
     * category must not be null, because its name becomes the title.
     */
    public static void actionStart(Activity activity, int menuType, int companyId, CategoryHome category) {
        activity.startActivity(titleIntent(activity, HomeMenuManageActivity.class, category.getName())
                .putExtra("menuType", menuType).putExtra("companyId", companyId).putExtra("category", category));
    }
}
