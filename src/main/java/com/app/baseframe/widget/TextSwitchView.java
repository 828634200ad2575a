/*
 * Rotates through a list of strings in a TextSwitcher, showing each for a set time on the main
 * thread. setResources shows the first entry at once, and the timer runs only with two or more
 * entries and a positive still time, so the two setters may be called in either order.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.List;

/**
 * 轮播文字：依次显示 setResources 给的文字，每条停留 setTextStillTime 毫秒
 */
public class TextSwitchView extends TextSwitcher {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> resources;
    private int index;
    private long stillTime;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Advances cyclically, e.g. with three entries 0, 1, 2, 0, then reposts itself; it
            // reads the current list each tick, so a replaced list takes effect on the next one.
            index = (index + 1) % resources.size();
            setText(resources.get(index));
            handler.postDelayed(this, stillTime);
        }
    };

    public TextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TextSwitcher needs a factory for the views it swaps between; each is a gray single-line
        // TextView.
        setFactory(() -> {
            TextView textView = new TextView(context);
            textView.setTextColor(Color.GRAY);
            textView.setSingleLine();
            return textView;
        });
    }

    public void setResources(List<String> resources) {
        this.resources = resources;
        index = 0;
        // The list must be non-null and non-empty, or this line throws.
        setText(resources.get(0));
        restart();
    }

    public void setTextStillTime(long stillTime) {
        this.stillTime = stillTime;
        restart();
    }

    private void restart() {
        // Removing first leaves at most one pending tick, so repeated calls never speed up the
        // rotation.
        handler.removeCallbacks(next);
        if (resources != null && resources.size() > 1 && stillTime > 0) {
            handler.postDelayed(next, stillTime);
        }
    }
}
