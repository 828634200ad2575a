package com.app.baseframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dsyl.ylyt.drugshop.R;

/**
 * 标题栏：左边“返回”按钮，右边可选文字按钮（布局属性 rightButtonText）
 */
public class EnjoyshopToolBar extends Toolbar {

    private final TextView leftButton;
    private final TextView rightButton;

    public EnjoyshopToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EnjoyshopToolBar);
        String rightText = array.getString(R.styleable.EnjoyshopToolBar_rightButtonText);
        array.recycle();
        leftButton = button("返回", Gravity.START);
        rightButton = button(rightText, Gravity.END);
        rightButton.setVisibility(rightText == null ? View.GONE : View.VISIBLE);
    }

    private TextView button(String text, int gravity) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.DKGRAY);
        button.setPadding(24, 12, 24, 12);
        addView(button, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_VERTICAL));
        return button;
    }

    public void setLeftButtonOnClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonTextOnClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }
}
