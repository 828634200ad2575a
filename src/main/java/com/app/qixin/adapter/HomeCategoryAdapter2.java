package com.app.qixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.qixin.data.CategoryHome;
import com.dsyl.ylyt.drugshop.R;

import java.util.List;

/**
 * 首页菜单（GridView）：本地图标 + 名称
 */
public class HomeCategoryAdapter2 extends BaseAdapter {

    public interface ItemClickListener {
        void OnItemClick(int position);
    }

    private final Context context;
    private final List<CategoryHome> list;
    private final int pageIndex;
    private final int pageSize;
    private final ItemClickListener listener;

    public HomeCategoryAdapter2(Context context, List<CategoryHome> list, int pageIndex, int pageSize, ItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return Math.max(0, Math.min(pageSize, list.size() - pageIndex * pageSize));
    }

    @Override
    public Object getItem(int position) {
        return list.get(position + pageIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        return position + pageIndex * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_homecategory, parent, false);
        CategoryHome category = (CategoryHome) getItem(position);
        // 没有本地图标的用默认图标
        int icon = category.getLocalResourceId() != 0 ? category.getLocalResourceId() : R.drawable.categoryicon;
        ((ImageView) view.findViewById(R.id.categoryIcon)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.categoryName)).setText(category.getName());
        view.setOnClickListener(v -> listener.OnItemClick(position + pageIndex * pageSize));
        return view;
    }
}
