/*
 * Glide transformation that redraws a bitmap as a rounded rectangle with a radius given in dp. It
 * then paints square patches back over the corners flagged in exceptCorner, so those corners stay
 * sharp.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide 圆角变换，setExceptCorner 指定的角（左上、右上、左下、右下）保持直角
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float radius;
    /**
     * The order is left-top, right-top, left-bottom, right-bottom; all are false by default, so
     * every corner is rounded.
     */
    private boolean[] exceptCorner = new boolean[4];

    public GlideRoundTransform(Context context, int dp) {
        radius = dp * context.getResources().getDisplayMetrics().density;
    }

    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        exceptCorner = new boolean[]{leftTop, rightTop, leftBottom, rightBottom};
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // The result takes the source bitmap's size.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // 不要圆角的角补成直角
        float[][] corners = {{0, 0}, {w - radius, 0}, {0, h - radius}, {w - radius, h - radius}};
        // Each patch is a radius-sized square at its corner; for example, with w 200, h 100 and
        // radius 20, the right-bottom patch covers 180..200 by 80..100. The same shader paint
        // fills it with the image's own pixels.
        for (int i = 0; i < 4; i++) {
            if (exceptCorner[i]) {
                canvas.drawRect(corners[i][0], corners[i][1], corners[i][0] + radius, corners[i][1] + radius, paint);
            }
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Radius and corner flags go into the disk cache key, so results with different shapes are
        // cached apart.
        String key = "GlideRoundTransform" + radius + exceptCorner[0] + exceptCorner[1] + exceptCorner[2] + exceptCorner[3];
        messageDigest.update(key.getBytes(StandardCharsets.UTF_8));
    }
}
