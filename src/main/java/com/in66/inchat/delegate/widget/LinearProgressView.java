/*
 * Draws one rectangle in a fixed blue, as tall as the view and as wide as the view width times the
 * stored fraction.
 */
package com.in66.inchat.delegate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar filled from the left to the progress fraction (0..1).
 */
public class LinearProgressView extends View {
    private final Paint mPaint = new Paint();
    private float mProgress;

    public LinearProgressView(Context context) {
        this(context, null);
    }

    public LinearProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xff1ecfff);
    }

    public void setProgress(float progress) {
        // Values outside 0..1 are clamped, so 1.5 draws a full bar and -0.2 draws nothing.
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    /** Clears the bar and hides it. */
    public void stopProgress() {
        mProgress = 0;
        // setProgress does not change visibility, so after this call the caller has to show the
        // view again.
        setVisibility(GONE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * mProgress, getHeight(), mPaint);
    }
}
