/*
 * On every global layout, compares the window's visible bottom with the last value seen. When it
 * changed, it sets the content child's height to that bottom, or back to MATCH_PARENT.
 */
package com.app.baseframe.tool;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 监听软键盘：键盘弹出时把页面高度缩到可见区域，收起时恢复，避免输入框被遮住
 */
public class SoftHideKeyBoardUtil {

    private final View childOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // The object stays alive through the listener it registers, so nothing needs to hold it.
        new SoftHideKeyBoardUtil(activity);
    }

    private SoftHideKeyBoardUtil(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom;
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        // For example, with full height 2000 and visible bottom 1200, the gap is 800 > 500, so the
        // height becomes 1200; a bottom of 1900 gives 100, so the height goes back to
        // MATCH_PARENT.
        int fullHeight = childOfContent.getRootView().getHeight();
        ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
        //可见区域比整屏少四分之一以上，认为键盘弹出
        params.height = fullHeight - usableHeightNow > fullHeight / 4 ? usableHeightNow : ViewGroup.LayoutParams.MATCH_PARENT;
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
