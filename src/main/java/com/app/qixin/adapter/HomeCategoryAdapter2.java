/*
 * Grid adapter for one page of home menu entries, each with its own local icon and name, reporting
 * clicks by index in the full list.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.qixin.data.CategoryHome;
import com.dsyl.ylyt.drugshop.R;

import java.util.List;

/**
 * 首页菜单：本地图标（没有的用默认图标）+ 名称
 */
public class HomeCategoryAdapter2 extends PageGridAdapter<CategoryHome> {

    public interface ItemClickListener {
        void OnItemClick(int position);
    }

    private final ItemClickListener listener;

    public HomeCategoryAdapter2(Context context, List<CategoryHome> list, int pageIndex, int pageSize, ItemClickListener listener) {
        super(context, list, pageIndex, pageSize);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryHome category = getItem(position);
        // A resource id of 0, the unset default, falls back to the generic category icon.
        int icon = category.getLocalResourceId() != 0 ? category.getLocalResourceId() : R.drawable.categoryicon;
        // Unlike HomeCategoryAdapter, this adds the page offset, e.g. cell 3 on pageIndex 1 with
        // 10 per page reports 13.
        return item(convertView, parent, icon, category.getName(), v -> listener.OnItemClick(position + pageIndex * pageSize));
    }
}
