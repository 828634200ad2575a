/*
 * ViewHolder that looks up child views by id once and keeps them in a SparseArray, with a public
 * slot for a CountDownTimerView tied to the row.
 */
package com.app.baseframe.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.widget.CountDownTimerView;

/**
 * 列表 ViewHolder，缓存查找过的控件
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    public CountDownTimerView adapterCountDownTimer;

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        // An id not found stores null, so it is searched again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException at
        // the caller.
        return (V) view;
    }
}
