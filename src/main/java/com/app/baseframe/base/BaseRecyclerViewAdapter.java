/*
 * Adapter base over a List<T>: subclasses supply the row layout and bind each item in convert.
 * Every bind installs a click handler on the row that first calls the subclass's
 * itemViewClickListener and then the optional external onRecycleViewCliclListener, both with that
 * bind's item and position.
 */
package com.app.baseframe.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.qixin.MainApplication;

import java.util.List;

/**
 * 列表适配器基类：子类给出布局并在 convert 里绑定，行点击回调 itemViewClickListener 与监听
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    public interface onRecycleViewCliclListener {
        void onItemViewClick(Object item, int position);
    }

    protected Context mContext;
    protected Activity activity;
    /**
     * This is the caller's list itself, not a copy; setmDatas swaps it without any notify call, so
     * the caller has to trigger a refresh.
     */
    private List<T> mDatas;
    private onRecycleViewCliclListener recycleViewCliclListener;

    public BaseRecyclerViewAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mDatas = list;
    }

    protected abstract int getLayoutResourseId();

    public abstract void convert(BaseRecyclerViewHolder holder, T data, int position);

    public abstract void itemViewClickListener(T data, int position);

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    protected MainApplication getApp() {
        // Requires the application class to be MainApplication.
        return (MainApplication) mContext.getApplicationContext();
    }

    public void setRecycleViewCliclListener(onRecycleViewCliclListener listener) {
        this.recycleViewCliclListener = listener;
    }

    public List<T> getmDatas() {
        return mDatas;
    }

    public void setmDatas(List<T> list) {
        this.mDatas = list;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(getLayoutResourseId(), parent, false);
        return new BaseRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        T item = mDatas.get(position);
        convert(holder, item, position);
        // The handler captures item and position as of this bind and is replaced on the next bind
        // of the same holder.
        holder.itemView.setOnClickListener(v -> {
            itemViewClickListener(item, position);
            if (recycleViewCliclListener != null) {
                recycleViewCliclListener.onItemViewClick(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }
}
