/*
 * Text view that shows a price as a yen sign plus exactly two decimals, optionally followed by a
 * slash and a unit.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 价格文本：¥ + 两位小数，可带单位
 */
public class PriceTextView extends AppCompatTextView {

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPriceText(float price) {
        setText("¥" + format(price));
    }

    public void setPriceTextWithCompany(float price, String unit, boolean showUnit) {
        // The unit is added only when showUnit is true and unit is non-null, e.g. 3f, "box", true
        // gives ¥3.00/box.
        setText("¥" + format(price) + (showUnit && unit != null ? "/" + unit : ""));
    }

    private static String format(float price) {
        // Going through Float.toString keeps the short decimal form, so 1.005f rounds half-up to
        // 1.01 rather than using its binary expansion; NaN or infinity makes the BigDecimal
        // constructor throw NumberFormatException.
        return new BigDecimal(Float.toString(price)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
