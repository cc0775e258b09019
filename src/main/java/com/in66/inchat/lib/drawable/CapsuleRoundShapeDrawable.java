/*
 * Draws a capsule (pill) shape over its bounds, with semicircular ends whose radius is half the
 * bounds height, either filled or as an outline. The setters change style, stroke width, color and
 * alpha on one shared Paint and then request a redraw. draw rebuilds the single reused Path on
 * every call from the current bounds and style.
 */
package com.in66.inchat.lib.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/*************************************************************************
 @title         CapsuleRoundShapeDrawable
 @description   胶囊型圆角Drawable
 *************************************************************************/
public class CapsuleRoundShapeDrawable extends Drawable {
    public enum Style {
        SOLID, HOLLOW
    }

    /**
     * Mirrors the paint's style and decides which path branch draw builds; only FILL and STROKE
     * produce a path.
     */
    private Paint.Style mPaintStyle;
    private Paint mPaint;
    private Path mPath;
    private float mBorderWidth;

    public CapsuleRoundShapeDrawable() {
        mPaintStyle = Paint.Style.FILL;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        // Opaque red is the default until setColor is called.
        mPaint.setColor(0xffff0000);
        mPath = new Path();
    }

    /**
     * 设置风格
     */
    public void setPaintStyle(Style style) {
        // A null style leaves the previous style in place, though it is still re-applied and a
        // redraw is requested.
        if (style == Style.SOLID) {
            mPaintStyle = Paint.Style.FILL;
        } else if (style == Style.HOLLOW) {
            mPaintStyle = Paint.Style.STROKE;
        }
        mPaint.setStyle(mPaintStyle);
        invalidateSelf();
    }

    /**
     * 设置描边的宽度，该属性仅在空心下有效
     */
    public void setBorderWidth(float width) {
        mBorderWidth = width;
        // The width is set on the paint in either style but only shows in STROKE mode, where draw
        // also insets the path by half of it.
        mPaint.setStrokeWidth(mBorderWidth);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        canvas.save();
        // Path coordinates are relative to the bounds' top-left corner; the save/restore pair
        // undoes this translation.
        canvas.translate(rect.left, rect.top);
        // For a height of 40 the end radius is 20, so the right arc's box spans width-40 to width
        // and sweeps 180 degrees clockwise from the top (-90) to the bottom.
        int capsule = (int) (rect.height() / 2f);
        if (mPaintStyle == Paint.Style.FILL) {
            // 实心的圆角
            mPath.reset();
            mPath.moveTo(capsule, 0);
            mPath.lineTo(rect.width() - capsule, 0);
            mPath.arcTo(new RectF(rect.width() - 2 * capsule, 0, rect.width(), rect.height()), -90f, 180f);
            mPath.lineTo(capsule, rect.height());
            mPath.arcTo(new RectF(0, 0, 2 * capsule, rect.height()), 90f, 180f);
            mPath.close();
        } else if (mPaintStyle == Paint.Style.STROKE) {
            // 空心的圆角，由于会出现描边，因此除了空心的圆角是需要对描边进行相应调整
            int offset = (int) Math.ceil(mPaint.getStrokeWidth() / 2f);
            // A stroke is centered on the path, so the path is inset by half the stroke width,
            // rounded up, to keep the outer half inside the bounds; a width of 3 gives an offset
            // of 2.
            mPath.reset();
            mPath.moveTo(capsule, offset);
            mPath.lineTo(rect.width() - capsule, offset);
            mPath.arcTo(new RectF(rect.width() - 2 * capsule + offset, offset, rect.width() - offset, rect.height() - offset), -90f, 180f);
            mPath.lineTo(capsule, rect.height() - offset);
            mPath.arcTo(new RectF(offset, offset, 2 * capsule - offset, rect.height() - offset), 90f, 180f);
            mPath.close();
        }
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Returns 0, the value of PixelFormat.UNKNOWN.
        return 0;
    }

    /**
     * 设置颜色
     */
    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

}
