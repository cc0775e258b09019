/*
 * Crops the source to a circle with CropCircleTransformation, then strokes a ring of the border
 * width and colour on top of that result. equals, hashCode and the disk cache key all depend on
 * the same two values, so Glide can tell apart transformations with different borders.
 */
package com.bellaza.infashion.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * A circle crop with a ring of borderWidth pixels in borderColor drawn inside its edge.
 */
public class CropCircleBorderTransformation extends BitmapTransformation {

    /**
     * Class-specific text mixed into the hash and the cache key so other transformations with
     * equal numbers do not collide.
     */
    private static final String ID = "com.bellaza.infashion.lib.util.CropCircleBorderTransformation";

    private final int mBorderWidth;
    private final int mBorderColor;

    public CropCircleBorderTransformation(Context context, int borderWidth, int borderColor) {
        super(context);
        mBorderWidth = borderWidth;
        mBorderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        Bitmap result = CropCircleTransformation.circle(pool, source);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mBorderWidth);
        paint.setColor(mBorderColor);
        // The width gives both the centre and the radius, so the centre is at (r, r).
        float r = result.getWidth() / 2f;
        // A stroke is centred on its path, so a radius of r minus half the width keeps the ring
        // inside the edge: width 100 and border 4 give r 50, path radius 48 and a ring from 46 to
        // 50.
        new Canvas(result).drawCircle(r, r, r - mBorderWidth / 2f, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropCircleBorderTransformation
                && ((CropCircleBorderTransformation) o).mBorderWidth == mBorderWidth
                && ((CropCircleBorderTransformation) o).mBorderColor == mBorderColor;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, so equal instances get equal
        // hashes.
        return ID.hashCode() + mBorderWidth * 31 + mBorderColor;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Border 4 and colour -1 give the ID followed by "4,-1", encoded with Glide's CHARSET.
        messageDigest.update((ID + mBorderWidth + "," + mBorderColor).getBytes(CHARSET));
    }
}
