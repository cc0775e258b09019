/*
 * Glide bitmap transformation that cuts the largest centred circle out of an image. transform
 * ignores the requested output size and hands the work to circle. equals, hashCode and the disk
 * cache key depend only on the fixed ID, so every instance counts as the same transformation for
 * caching.
 */
package com.bellaza.infashion.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Crops the centre square of the image into a circle.
 */
public class CropCircleTransformation extends BitmapTransformation {

    /**
     * Class-name string behind both hashCode and the disk cache key, so changing it changes every
     * key this transformation produces.
     */
    private static final String ID = "com.bellaza.infashion.lib.util.CropCircleTransformation";

    public CropCircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        return circle(pool, source);
    }

    /**
     * A square bitmap, as wide as the shorter side, holding the centred circle of source.
     */
    static Bitmap circle(BitmapPool pool, Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // Marks the result as having alpha, so the corners left outside the circle can stay
        // transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the shader so the centre square of source lands at (0,0). A 300x200 source gives
        // size 200 and a translate of (-50, 0), cutting 50 pixels off each side.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float r = size / 2f;
        // The circle of radius size/2 stays inside the square, so the CLAMP edge smearing never
        // shows.
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropCircleTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
