/*
 * Draws a horizontal meter: a white stroked outline with an outer blur glow, a filled bar whose
 * width follows currentCount divided by maxCount, and two vertical lines at one and two thirds of
 * the width. The bar color depends on which third the ratio falls in: solid green, a
 * green-to-yellow gradient, or a green-yellow-red gradient. Callers set maxCount first, because
 * setCurrentCount clamps against the stored maximum before requesting a redraw. Layout fixes the
 * width from the parent and defaults the height to 15dp unless an exact height is given.
 */
package com.bellaza.infashion.invideo.filter;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class PowerButton extends View {
    private int mWidth;
    private int mHeight;
    private float maxCount;
    private float currentCount;
    private RectF rectBorder;
    private RectF rectBackground;
    private RectF rectProgress;
    private Paint mPaint;
    private Paint mPaintProgress;
    private int mBorderWidth;
    public OnProgressChangedListener mOnProgressChangedListener;
    /**
     * Colors in threshold order; the gradient branches copy the first two or all three entries.
     */
    private static final int[] POWER_LEVEL = new int[]{
            Color.GREEN, Color.YELLOW, Color.RED
    };

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

    public PowerButton(Context context) {
        super(context);
        this.rectBorder = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.rectBackground = new RectF(2.0f, 2.0f, 2.0f, 2.0f);
        this.rectProgress = new RectF(3.0f, 3.0f, 3.0f, 3.0f);
        init();
    }

    public PowerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rectBorder = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        this.rectBackground = new RectF(2.0f, 2.0f, 2.0f, 2.0f);
        this.rectProgress = new RectF(3.0f, 3.0f, 3.0f, 3.0f);
        init();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.mOnProgressChangedListener = onProgressChangedListener;
    }

    private void init() {
        // Pixel inset of the filled bar from the outline on the left, top and bottom.
        this.mBorderWidth = 3;
        Blur style = Blur.OUTER;
        // OUTER blur with radius 100 paints the glow only outside the stroked shape, leaving the
        // stroke itself sharp.
        BlurMaskFilter bmf = new BlurMaskFilter(100.0f, style);
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        this.mPaint.setMaskFilter(bmf);
        this.mPaint.setStyle(Style.STROKE);
        this.mPaint.setStrokeWidth(4.0f);
        this.mPaintProgress = new Paint();
        this.mPaintProgress.setAntiAlias(true);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // EXACTLY and AT_MOST both take the offered size; UNSPECIFIED gives a width of 0.
        if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST) {
            this.mWidth = widthSpecSize;
        } else {
            this.mWidth = 0;
        }

        // Only an EXACTLY height is honoured; otherwise 15dp is used, e.g. 30px at density 2.
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            this.mHeight = this.dipToPx(15);
        } else {
            this.mHeight = heightSpecSize;
        }

        this.setMeasuredDimension(this.mWidth, this.mHeight);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = this.mHeight / 2;
        this.mPaint.setColor(Color.WHITE);
        this.rectBorder.left = 0.0f;
        this.rectBorder.top = 0.0f;
        this.rectBorder.right = this.mWidth;
        this.rectBorder.bottom = this.mHeight;
        canvas.drawRect(this.rectBorder, this.mPaint);
        float ratio = this.currentCount / this.maxCount;
        this.rectProgress.left = this.mBorderWidth;
        this.rectProgress.top = this.mBorderWidth;
        // The inner width is scaled by the ratio without adding the left inset back; e.g. width
        // 300 and ratio 0.5 give (300 - 3) * 0.5 = 148.5.
        this.rectProgress.right = (this.mWidth - this.mBorderWidth) * (ratio);
        this.rectProgress.bottom = this.mHeight - this.mBorderWidth;
        // Threshold example: ratio 0.2 gives solid green, 0.5 the two-color gradient, and 0.9 the
        // three-color gradient.
        if (ratio <= 1f / 3f) {
            // a gradient left from a higher level would hide the solid color
            this.mPaintProgress.setShader(null);
            if (ratio != 0.0f) {
                this.mPaintProgress.setColor(POWER_LEVEL[0]);
            } else {
                // Color 0 is fully transparent, so an empty bar draws nothing visible.
                this.mPaintProgress.setColor(0);
            }
        } else if (ratio <= 2f / 3f) {
            int[] colors = new int[2];
            System.arraycopy(POWER_LEVEL, 0, colors, 0, colors.length);
            // The gradient runs from the bar's top-left to its current bottom-right corner, so the
            // whole color range is squeezed into the filled part and is stretched again as the bar
            // grows.
            LinearGradient shader = new LinearGradient(mBorderWidth, mBorderWidth,
                    (mWidth - mBorderWidth) * (ratio), mHeight - mBorderWidth, colors, null,
                    Shader.TileMode.MIRROR);
            this.mPaintProgress.setShader(shader);
        } else {
            int[] colors = new int[3];
            System.arraycopy(POWER_LEVEL, 0, colors, 0, colors.length);
            LinearGradient shader = new LinearGradient(mBorderWidth, mBorderWidth,
                    (mWidth - mBorderWidth) * (ratio), mHeight - mBorderWidth, colors, null,
                    Shader.TileMode.MIRROR);
            this.mPaintProgress.setShader(shader);
        }
        canvas.drawRect(this.rectProgress, this.mPaintProgress);
        // Integer division places the markers at the color thresholds; width 300 gives x = 100 and
        // x = 200, while width 301 gives 100 and 200.
        canvas.drawLine(mWidth / 3, 0, mWidth / 3, mHeight, mPaint);
        canvas.drawLine(mWidth / 3 * 2, 0, mWidth / 3 * 2, mHeight, mPaint);
    }

    /**
     * Rounds half away from zero: 15dp at density 1.5 is 22.5 + 0.5, truncated to 23.
     */
    private int dipToPx(int dip) {
        float scale = this.getContext().getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5F * (float) (dip >= 0 ? 1 : -1));
    }

    /**
     * Does not invalidate, so a new maximum shows only at the next redraw.
     */
    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

    public void setCurrentCount(float currentCount) {
        // Clamps only from above, so negative counts pass through; invalidate schedules onDraw
        // with the new value.
        this.currentCount = currentCount > maxCount ? maxCount : currentCount;
        this.invalidate();
    }

    public float getMaxCount() {
        return maxCount;
    }

    public float getCurrentCount() {
        return currentCount;
    }
}
