/*
 * Grid adapter for one page of product categories, showing the shared category icon with each name
 * and reporting clicks by position within the page.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.qixin.data.CategoryBean;
import com.dsyl.ylyt.drugshop.R;

import java.util.List;

/**
 * 首页商品分类的一页
 */
public class HomeCategoryAdapter extends PageGridAdapter<CategoryBean> {

    public interface ItemClickListener {
        void OnItemClick(int position);   //页内位置
    }

    private final ItemClickListener listener;

    public HomeCategoryAdapter(Context context, List<CategoryBean> list, int pageIndex, int pageSize, ItemClickListener listener) {
        super(context, list, pageIndex, pageSize);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The full-list index is position + pageIndex * pageSize, e.g. the third cell on pageIndex
        // 2 with 8 per page is index 18.
        return item(convertView, parent, R.drawable.categoryicon, getItem(position).getName(), v -> listener.OnItemClick(position));
    }
}
