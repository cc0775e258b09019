/*
 * A horizontal bar that fills from the left in proportion to a progress value out of 100, in a
 * colour given by a resource id.
 */
package com.in66.inchat.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VoteProgressView extends View {
    private static final int MAX_LENGTH = 100;
    private int mColor;
    private Paint mPaint;
    private int mProgress;

    public VoteProgressView(Context context) {
        super(context);
        init();
    }

    public VoteProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoteProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
    }

    /**
     * Takes a colour resource id, resolved on each draw; 0 means nothing is drawn. It does not
     * request a redraw itself.
     */
    public void setColor(int id) {
        mColor = id;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mColor == 0) {
            return;
        }
        int height = canvas.getHeight();
        int width = canvas.getWidth();
        // Width of one unit of progress, so progress 100 fills the whole width.
        float progressWidth = (float) width / MAX_LENGTH;
        canvas.save();
        mPaint.setColor(getContext().getResources().getColor(mColor));
        // With a width of 300 and progress 40, the bar is 3 × 40 = 120 px wide.
        canvas.drawRect(0, 0, progressWidth * mProgress, height, mPaint);
        canvas.restore();
    }

    /**
     * @param progress should between 0 and 100
     */
    public void setProgress(int progress) {
        // Only negative values are rejected; values above 100 are stored as is. postInvalidate
        // allows the call from any thread.
        if (progress < 0) {
            return;
        }
        mProgress = progress;
        postInvalidate();
    }
}
