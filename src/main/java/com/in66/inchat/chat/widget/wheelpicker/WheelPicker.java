/*
 * Keeps one scroll offset, mOffset, from which the current item, the drawing and the snap are all
 * derived. Each item is two text sizes tall, and item i sits i heights below the first. The
 * gesture detector changes the offset while dragging, clamped to the list's range. On lift or
 * cancel, the offset is set back to the nearest item's exact position. setData resets the wheel to
 * the first item.
 */
package com.in66.inchat.chat.widget.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The item under the centre line is the current one; dragging
 * scrolls, and on release the wheel snaps to the nearest item.
 */
public class WheelPicker extends View implements IDebug {

    private static final int VISIBLE_ITEMS = 5;

    private final List<Object> mData = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    private boolean mSameWidth = true;
    private boolean mDebug;
    private float mOffset; // scroll in px, 0 = first item centred

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
        // onDown returns true so the DOWN event counts as handled and the view goes on receiving
        // the rest of the gesture.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, so dragging up raises the offset
                // and brings later items to the centre.
                mOffset = clamp(mOffset + distanceY);
                invalidate();
                return true;
            }
        });
    }

    public void setData(List data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mOffset = 0;
        invalidate();
    }

    /**
     * Whether every item is given the width of the widest one (affects only measuring).
     */
    public void setSameWidth(boolean sameWidth) {
        mSameWidth = sameWidth;
        requestLayout();
    }

    public void setSelectedItemPosition(int position) {
        if (mData.isEmpty()) {
            return;
        }
        // Out-of-range positions are pulled to the nearest end, so 9 in a 5-item list becomes 4.
        position = Math.max(0, Math.min(position, mData.size() - 1));
        mOffset = position * itemHeight();
        invalidate();
    }

    public int getCurrentItemPosition() {
        if (mData.isEmpty()) {
            return 0;
        }
        float h = itemHeight();
        // Rounds to the nearest item. For example, text size 36 gives height 72, and offset 100
        // gives 100/72 ≈ 1.39, so item 1.
        int pos = h <= 0 ? 0 : Math.round(mOffset / h);
        return Math.max(0, Math.min(pos, mData.size() - 1));
    }

    @Override
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    private float itemHeight() {
        return mPaint.getTextSize() * 2;
    }

    private float clamp(float offset) {
        // The upper bound puts the last item on the centre line; with 0 or 1 items it is 0.
        float max = Math.max(0, (mData.size() - 1) * itemHeight());
        return Math.max(0, Math.min(offset, max));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (Object item : mData) {
            width = Math.max(width, mPaint.measureText(String.valueOf(item)));
        }
        // Without same width, only the current item's text width counts.
        if (!mSameWidth && !mData.isEmpty()) {
            width = mPaint.measureText(String.valueOf(mData.get(getCurrentItemPosition())));
        }
        int w = resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // The height fits five items plus padding unless the parent's spec limits it.
        int h = resolveSize((int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setSelectedItemPosition(getCurrentItemPosition());
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        int current = getCurrentItemPosition();
        if (mDebug) {
            canvas.drawLine(0, centerY, getWidth(), centerY, mPaint);
        }
        for (int i = 0; i < mData.size(); i++) {
            // Item i is drawn i item heights below the centre line, shifted up by the offset. Rows
            // lying more than one item height outside the view are skipped.
            float y = centerY + i * h - mOffset;
            if (y < -h || y > getHeight() + h) {
                continue;
            }
            mPaint.setColor(i == current ? Color.BLACK : Color.GRAY);
            // Subtracting half of descent plus ascent centres the text vertically on y.
            canvas.drawText(String.valueOf(mData.get(i)), x, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }
}
