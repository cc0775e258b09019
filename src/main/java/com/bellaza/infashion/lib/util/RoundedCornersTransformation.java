/*
 * Glide bitmap transformation that keeps the source size and redraws the image through a
 * rounded-rectangle path, so anything outside the path is left undrawn. The constructor fixes the
 * radius, the margin and which corners are rounded. transform builds the path from radii(), which
 * turns the CornerType into eight per-corner radius values. equals, hashCode and the disk cache
 * key all include radius, margin and corner type, so instances with the same three values share
 * cache entries and differ from any other settings.
 */
package com.bellaza.infashion.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Rounds the chosen corners of the image by radius pixels, inset by margin pixels.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Prefix of both the hashCode and the disk cache key string.
     */
    private static final String ID = "com.bellaza.infashion.lib.util.RoundedCornersTransformation";

    /**
     * Which corners are rounded. OTHER_X rounds all but X; DIAGONAL_FROM_X rounds X and the
     * opposite corner.
     */
    public enum CornerType {
        ALL,
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT,
        TOP, BOTTOM, LEFT, RIGHT,
        OTHER_TOP_LEFT, OTHER_TOP_RIGHT, OTHER_BOTTOM_LEFT, OTHER_BOTTOM_RIGHT,
        DIAGONAL_FROM_TOP_LEFT, DIAGONAL_FROM_TOP_RIGHT
    }

    private final int mRadius;
    private final int mMargin;
    /**
     * Corner choice; the three-argument constructor uses ALL.
     */
    private final CornerType mCornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin) {
        this(context, radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        super(context);
        mRadius = radius;
        mMargin = margin;
        mCornerType = cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader is not translated, so source pixels keep their positions and the margin only
        // crops them.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The margin insets the drawn rectangle on every side. A 100x80 source with margin 5 draws
        // into (5,5)-(95,75) and leaves a 5-pixel band undrawn.
        RectF rect = new RectF(mMargin, mMargin, width - mMargin, height - mMargin);
        Path path = new Path();
        // addRoundRect reads the radii as four x/y pairs, clockwise from top-left, which is the
        // order radii() builds.
        path.addRoundRect(rect, radii(), Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    /**
     * x/y radius pairs for top-left, top-right, bottom-right and bottom-left.
     */
    private float[] radii() {
        boolean tl, tr, br, bl;
        switch (mCornerType) {
            case TOP_LEFT: tl = true; tr = false; br = false; bl = false; break;
            case TOP_RIGHT: tl = false; tr = true; br = false; bl = false; break;
            case BOTTOM_LEFT: tl = false; tr = false; br = false; bl = true; break;
            case BOTTOM_RIGHT: tl = false; tr = false; br = true; bl = false; break;
            case TOP: tl = true; tr = true; br = false; bl = false; break;
            case BOTTOM: tl = false; tr = false; br = true; bl = true; break;
            case LEFT: tl = true; tr = false; br = false; bl = true; break;
            case RIGHT: tl = false; tr = true; br = true; bl = false; break;
            case OTHER_TOP_LEFT: tl = false; tr = true; br = true; bl = true; break;
            case OTHER_TOP_RIGHT: tl = true; tr = false; br = true; bl = true; break;
            case OTHER_BOTTOM_LEFT: tl = true; tr = true; br = true; bl = false; break;
            case OTHER_BOTTOM_RIGHT: tl = true; tr = true; br = false; bl = true; break;
            case DIAGONAL_FROM_TOP_LEFT: tl = true; tr = false; br = true; bl = false; break;
            case DIAGONAL_FROM_TOP_RIGHT: tl = false; tr = true; br = false; bl = true; break;
            // Only ALL has no case of its own, so ALL is what reaches default and rounds every
            // corner.
            default: tl = true; tr = true; br = true; bl = true; break;
        }
        float r = mRadius;
        // Each corner gets the same radius on both axes, or 0 when it is not rounded; BOTTOM with
        // radius 12 gives {0,0,0,0,12,12,12,12}.
        return new float[]{tl ? r : 0, tl ? r : 0, tr ? r : 0, tr ? r : 0, br ? r : 0, br ? r : 0, bl ? r : 0, bl ? r : 0};
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        // Corner types are compared by identity, which is exact for enum constants.
        return other.mRadius == mRadius && other.mMargin == mMargin && other.mCornerType == mCornerType;
    }

    @Override
    public int hashCode() {
        // Mixes the three settings into the hash. Radius 8, margin 2 and TOP (ordinal 5) add 80000
        // + 200 + 5 to ID.hashCode(), so equal instances always hash alike.
        return ID.hashCode() + mRadius * 10000 + mMargin * 100 + mCornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key text spells out all three settings, for example ID followed by "(radius=8,
        // margin=2, cornerType=TOP)", so cached bitmaps are kept apart per configuration.
        messageDigest.update((ID + "(radius=" + mRadius + ", margin=" + mMargin + ", cornerType=" + mCornerType + ")").getBytes(CHARSET));
    }
}
