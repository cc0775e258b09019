/*
 * The view is its own click listener: onClick flips mOn through setOn, which redraws, and then
 * notifies the listener. onDraw paints a pill-shaped track coloured by the state and a white knob
 * at the end that matches the state.
 */
package com.in66.inchat.delegate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a track with a knob. A tap flips it and tells the listener; setOn
 * changes it silently.
 */
public class ToggleButton extends View implements View.OnClickListener {
    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOn;
    private OnSwitchStateChangeListener mListener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public boolean isOn() {
        return mOn;
    }

    public void setOn(boolean on) {
        mOn = on;
        invalidate();
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A disabled switch ignores taps, so neither the state nor the listener changes.
        if (!isEnabled()) {
            return;
        }
        setOn(!mOn);
        if (mListener != null) {
            mListener.onSwitchStateChange(mOn);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // The switch asks for 50 x 30 dp, which resolveSize limits by the parent's spec; at
        // density 2 that is 100 x 60 px.
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2;
        mRect.set(0, 0, getWidth(), h);
        mPaint.setColor(mOn ? 0xff31b482 : 0xffb2b2b2);
        if (!isEnabled()) {
            // Alpha 100 of 255 dims a disabled track; the next setColor sets alpha back to opaque,
            // so the knob stays solid white.
            mPaint.setAlpha(100);
        }
        canvas.drawRoundRect(mRect, r, r, mPaint);
        mPaint.setColor(0xffffffff);
        // The knob's radius is the track radius less 2 dp; its centre sits r in from the left edge
        // when off and r in from the right edge when on.
        float cx = mOn ? getWidth() - r : r;
        canvas.drawCircle(cx, r, r - 2 * getResources().getDisplayMetrics().density, mPaint);
    }
}
