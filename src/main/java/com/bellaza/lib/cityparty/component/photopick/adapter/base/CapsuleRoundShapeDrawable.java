/*
 * Draws a capsule whose two ends are half circles with a radius of half the bounds height, joined
 * by straight top and bottom edges, either filled or outlined. Setters change the Paint directly
 * and call invalidateSelf. draw rebuilds the Path from the current bounds each time, choosing
 * plain or stroke-inset geometry from the stored style.
 */
package com.bellaza.lib.cityparty.component.photopick.adapter.base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 胶囊圆角图形绘制(圆角为高的一半，长宽任意)
 * 
 */
public class CapsuleRoundShapeDrawable extends Drawable {

    private Paint mPaint;
    private Path mPath;
    /**
     * Kept alongside the Paint's own style because draw picks its path geometry from this field;
     * setPaintStyle updates both together.
     */
    private Paint.Style mPaintStyle = Paint.Style.FILL;// 底图画笔的样式
    private float mBorderWidth;// 边线宽度

    /**
     * 画笔样式(实心和空心)
     * 
     */
    public enum Style {
        SOLID, // 实心
        HOLLOW; // 空心
    }

    public CapsuleRoundShapeDrawable() {
        // 初始化画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.RED);
        // 初始化Path
        mPath = new Path();
    }

    /**
     * 设置画笔的样式
     * 
     * @param style
     *            样式(SOLID or HOLLOW)
     */
    public void setPaintStyle(Style style) {
        // A null style matches neither branch, so the previous style stays and is applied again.
        if (style == Style.SOLID) {
            mPaintStyle = Paint.Style.FILL;
        } else if (style == Style.HOLLOW) {
            mPaintStyle = Paint.Style.STROKE;
        }
        mPaint.setStyle(mPaintStyle);
        invalidateSelf();
    }

    /**
     * The width only shows in the HOLLOW style, where draw also insets the path by half of it,
     * rounded up; a width of 3 gives an inset of ceil(1.5) = 2 pixels on each side, keeping the
     * outer half of the stroke inside the bounds.
     */
    public void setBorderWidth(float width) {
        this.mBorderWidth = width;
        // 设置画笔的宽度(空心的时候，边框的宽度)
        mPaint.setStrokeWidth(mBorderWidth);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Example for 100 by 40 bounds: radius is 20, the top edge runs from (20,0) to (80,0), the
        // right arc sits in (60,0,100,40) sweeping 180 degrees from the top, and the bottom edge
        // returns to (20,40) before the left arc in (0,0,40,40). An odd height truncates, so 41
        // gives radius 20.
        final Rect bounds = getBounds();
        canvas.save();
        canvas.translate(bounds.left, bounds.top);

        // 中间圆的半径
        int radius = (int) (bounds.height() / 2f);

        // Coordinates are relative to bounds.left/top through the translate above. A true capsule
        // needs the width to be at least the height.
        if (mPaintStyle == Paint.Style.FILL) {
            // 重置路径
            mPath.reset();
            // 移动到左上角起始位置
            mPath.moveTo(radius, 0);

            // 画上边线
            mPath.lineTo(bounds.width() - radius, 0);

            // 画右半边圆
            mPath.arcTo(new RectF(bounds.width() - radius * 2, 0, bounds.width(), bounds.height()), -90, 180);

            // 画下边线
            mPath.lineTo(radius, bounds.height());

            // 画左半边圆
            mPath.arcTo(new RectF(0, 0, radius * 2, bounds.height()), 90, 180);

            // 关闭路径曲线(闭合)
            mPath.close();
        } else if (mPaintStyle == Paint.Style.STROKE) {
            // 留一个边框线宽
            int halfBoder = (int) Math.ceil(mPaint.getStrokeWidth() / 2f);
            // 重置路径
            mPath.reset();
            // 移动到左上角起始位置
            mPath.moveTo(radius, halfBoder);

            // 画上边线
            mPath.lineTo(bounds.width() - radius, halfBoder);

            // 画右半边圆
            mPath.arcTo(new RectF(bounds.width() - radius * 2 + halfBoder, halfBoder, bounds.width() - halfBoder, bounds.height()
                    - halfBoder), -90, 180);

            // 画下边线
            mPath.lineTo(radius, bounds.height() - halfBoder);

            // 画左半边圆
            mPath.arcTo(new RectF(halfBoder, halfBoder, radius * 2 - halfBoder, bounds.height() - halfBoder), 90, 180);

            // 关闭路径曲线(闭合)
            mPath.close();
        }

        // 根据路径曲线绘制
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // Paint.setColor also replaces the paint's alpha, so a setColor call after setAlpha drops
        // the alpha set here.
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * 设置画笔颜色
     * 
     * @param color
     *            颜色整型值
     */
    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

}
