/*
 * Opens the search screen under the title "搜索", passing on the company id, keyword, search type,
 * category and which fragment to show first.
 */
package com.app.qixin.qixinscreen.search;

import android.app.Activity;

import com.app.qixin.qixinscreen.PlainScreenActivity;

/**
 * 搜索
 */
public class SearchTitleActivity extends PlainScreenActivity {

    public static void actionStart(Activity activity, int screenCompanyId, String keyword, String searchType,
                                   int categoryId, int fragmentIndex) {
        activity.startActivity(titleIntent(activity, SearchTitleActivity.class, "搜索")
                .putExtra("screenCompanyId", screenCompanyId).putExtra("keyword", keyword)
                .putExtra("searchType", searchType).putExtra("categoryId", categoryId)
                .putExtra("fragmentIndex", fragmentIndex));
    }
}
