/*
 * Base grid adapter that shows one page of a shared list, mapping in-page positions to list
 * indexes by adding pageIndex * pageSize; subclasses bind each cell through item().
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dsyl.ylyt.drugshop.R;

import java.util.List;

/**
 * 首页分类格子（GridView）的一页：第 pageIndex 页，每页 pageSize 个，每格图标加名称
 */
abstract class PageGridAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> list;
    /**
     * Package-visible so subclasses can compute full-list indexes.
     */
    final int pageIndex;
    final int pageSize;

    PageGridAdapter(Context context, List<T> list, int pageIndex, int pageSize) {
        this.context = context;
        this.list = list;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // With 10 items and pageSize 8, page 0 has 8 cells, page 1 has 2, and page 2 would be -6,
        // clamped to 0.
        return Math.max(0, Math.min(pageSize, list.size() - pageIndex * pageSize));
    }

    @Override
    public T getItem(int position) {
        return list.get(position + pageIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        return position + pageIndex * pageSize;
    }

    View item(View convertView, ViewGroup parent, int icon, String name, View.OnClickListener click) {
        // Reuses a recycled cell when one is given, so the layout is inflated only for new cells.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_homecategory, parent, false);
        ((ImageView) view.findViewById(R.id.categoryIcon)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.categoryName)).setText(name);
        // Set on every bind, so a reused cell reports its current position rather than the one it
        // had before.
        view.setOnClickListener(click);
        return view;
    }
}
