package com.app.qixin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.qixin.data.CategoryBean;
import com.dsyl.ylyt.drugshop.R;

import java.util.List;

/**
 * 首页商品分类的一页（GridView）：第 pageIndex 页，每页 pageSize 个
 */
public class HomeCategoryAdapter extends BaseAdapter {

    public interface ItemClickListener {
        void OnItemClick(int position);   //页内位置
    }

    private final Context context;
    private final List<CategoryBean> list;
    private final int pageIndex;
    private final int pageSize;
    private final ItemClickListener listener;

    public HomeCategoryAdapter(Context context, List<CategoryBean> list, int pageIndex, int pageSize, ItemClickListener listener) {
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
        ((ImageView) view.findViewById(R.id.categoryIcon)).setImageResource(R.drawable.categoryicon);
        ((TextView) view.findViewById(R.id.categoryName)).setText(((CategoryBean) getItem(position)).getName());
        view.setOnClickListener(v -> listener.OnItemClick(position));
        return view;
    }
}
