/*
 * Pager adapter over a fixed list of pre-built views; each page's view itself serves as its key,
 * matched by identity.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面适配器：每页一个 View
 */
public class ViewPaperAdapter extends PagerAdapter {

    private final List<View> views;

    public ViewPaperAdapter(List<View> views, Context context) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view that still has a parent cannot be added, so destroyItem must have removed it
        // first.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing rather than discarding lets the same view be added again when its page comes
        // back.
        container.removeView((View) object);
    }
}
