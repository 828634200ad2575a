/*
 * Toolbar that draws its own controls: a left back button, a right text button shown only when
 * rightButtonText is set, and a centered box holding title and subtitle views. The title and
 * subtitle setters and getters are redirected to that box instead of the framework title. The box
 * is built on first use, which can happen while the superclass constructor is still running.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dsyl.ylyt.drugshop.R;

/**
 * 标题栏：左边“返回”按钮，标题（与副标题）居中，右边可选文字按钮（布局属性 rightButtonText）
 */
public class EnjoyshopToolBar extends Toolbar {

    private final TextView leftButton;
    private final TextView rightButton;
    /**
     * This field has no = null initializer because one would run after super returns and discard a
     * title view already built there.
     */
    private TextView titleView;      //父类构造时就会设置标题，所以按需创建
    private TextView subtitleView;

    public EnjoyshopToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EnjoyshopToolBar);
        String rightText = array.getString(R.styleable.EnjoyshopToolBar_rightButtonText);
        array.recycle();
        // The buttons are created only after super returns, so they do not exist during the
        // superclass constructor.
        leftButton = button("返回", Gravity.START);
        rightButton = button(rightText, Gravity.END);
        rightButton.setVisibility(rightText == null ? View.GONE : View.VISIBLE);
    }

    private TextView button(String text, int gravity) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.DKGRAY);
        button.setPadding(24, 12, 24, 12);
        // The gravity in Toolbar.LayoutParams pins the button to the start or end edge, vertically
        // centered.
        addView(button, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_VERTICAL));
        return button;
    }

    /**
     * Creates the title and subtitle views together, so subtitleView is non-null whenever this has
     * run.
     */
    private TextView titleView() {
        if (titleView == null) {
            LinearLayout box = new LinearLayout(getContext());
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            titleView = new TextView(getContext());
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(17);
            subtitleView = new TextView(getContext());
            subtitleView.setTextColor(Color.DKGRAY);
            subtitleView.setTextSize(12);
            subtitleView.setVisibility(View.GONE);
            box.addView(titleView);
            box.addView(subtitleView);
            addView(box, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return titleView;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView().setText(title);
    }

    @Override
    public CharSequence getTitle() {
        return titleView().getText();
    }

    @Override
    public void setTitleTextColor(int color) {
        titleView().setTextColor(color);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        // Called for its side effect of creating subtitleView.
        titleView();
        subtitleView.setText(subtitle);
        // Null or empty text hides the subtitle, leaving the title centered alone.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }

    @Override
    public CharSequence getSubtitle() {
        titleView();
        return subtitleView.getText();
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonTextOnClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
