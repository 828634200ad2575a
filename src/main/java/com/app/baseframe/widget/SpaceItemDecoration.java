package com.app.baseframe.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表间距（首页只声明了字段）
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
}
