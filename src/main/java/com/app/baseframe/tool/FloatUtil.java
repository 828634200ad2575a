/*
 * Adds and multiplies floats through BigDecimal of their printed decimal form, so 0.1f + 0.2f
 * gives 0.3f.
 */
package com.app.baseframe.tool;

import java.math.BigDecimal;

/**
 * 浮点数精确运算
 */
public class FloatUtil {

    public static float add(float a, float b) {
        return new BigDecimal(Float.toString(a)).add(new BigDecimal(Float.toString(b))).floatValue();
    }

    public static float mul(float a, float b) {
        return new BigDecimal(Float.toString(a)).multiply(new BigDecimal(Float.toString(b))).floatValue();
    }
}
