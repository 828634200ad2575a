/*
 * Adds 4dp on every side of each grid item, so neighbours end up 8dp apart and outer edges 4dp,
 * e.g. 16px and 8px at density 2.
 */
package com.app.qixin.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 瀑布流（宫格）商品的间距
 */
public class StaggerDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = (int) (4 * view.getResources().getDisplayMetrics().density);
        outRect.set(space, space, space, space);
    }
}
