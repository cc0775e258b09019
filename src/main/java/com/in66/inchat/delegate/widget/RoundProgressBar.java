/*
 * onDraw paints a full faint ring, then the progress arc over it, then the percentage text, all
 * sized from the view bounds. Strokes and text scale with screen density (3 dp rings, 12 dp text).
 * Each setter stores its value or colour and calls invalidate to redraw.
 */
package com.in66.inchat.delegate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0..100), with the percentage in the middle.
 */
public class RoundProgressBar extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(3 * density);
        mRingPaint.setColor(0x66ffffff);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(3 * density);
        mProgressPaint.setColor(0xff1ecfff);
        mTextPaint.setColor(0xffffffff);
        mTextPaint.setTextSize(12 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 shows 100%.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setCricleProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mRingPaint.getStrokeWidth() / 2;
        // Insetting by half the stroke width keeps the whole stroke inside the view instead of
        // clipping it at the edges.
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        // A start angle of -90 is 12 o'clock; the sweep is 360 * progress / 100, so 25 gives 90
        // degrees and ends at 3 o'clock.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mProgressPaint);
        // ascent is negative, so subtracting half of descent + ascent moves the baseline down far
        // enough to centre the text vertically.
        float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mProgress + "%", getWidth() / 2f, y, mTextPaint);
    }
}
