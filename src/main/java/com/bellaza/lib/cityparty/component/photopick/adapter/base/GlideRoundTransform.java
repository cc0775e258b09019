/*
 * Rounds a bitmap's corners for Glide. transform paints the source through a shader onto a pooled
 * bitmap of the same size, filling a rounded rectangle. equals, hashCode and the disk cache key
 * are all built from the pixel radius, so results with different radii are cached apart.
 */
package com.bellaza.lib.cityparty.component.photopick.adapter.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of a bitmap by a radius given in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.bellaza.lib.cityparty.GlideRoundTransform";
    private final float mRadius;

    public GlideRoundTransform(Context context, int radiusDp) {
        super(context);
        // The dp radius is converted with the system display density; for example 8 dp at density
        // 2.0 gives a 16 px corner radius.
        mRadius = Resources.getSystem().getDisplayMetrics().density * radiusDp;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Pixels outside the rounded corners are never drawn, so the bitmap must carry alpha for
        // them to show as transparent.
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Only the radius is compared; keep this in step with hashCode and updateDiskCacheKey.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + Float.floatToIntBits(mRadius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + mRadius).getBytes(Charset.forName("UTF-8")));
    }
}
