/*
 * A FrameLayout that watches touches on their way to its children and reports down, up and click
 * points to a listener, leaving the interception decision to FrameLayout. A click is reported with
 * the down coordinates when the release is within 5 dp of the press.
 */
package com.in66.inchat.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.bellaza.infashion.lib.util.DisplayUtil;

public class TouchPointFrameLayout extends FrameLayout {
    private float mDownX;
    private float mDownY;
    private OnEventListener mOnEventListener;

    public TouchPointFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchPointFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchPointFrameLayout(Context context) {
        super(context);
    }

    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Under ViewGroup dispatch this runs for DOWN, and for later events only while a child is
        // handling the gesture, so UP may never arrive here if no child takes the touch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                if (mOnEventListener != null) {
                    mOnEventListener.onTouchDown(mDownX, mDownY);
                }
                break;
            // CANCEL is treated like UP, so a cancelled gesture that ends near its start still
            // reports a click.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                float upX = ev.getX();
                float upY = ev.getY();
                if (mOnEventListener != null) {
                    mOnEventListener.onTouchUp(upX, upY);
                }

                float spacing = spacingTwoPoint(mDownX, mDownY, upX, upY);
                if (spacing < DisplayUtil.dip2px(getContext(), 5)) {
                    if (mOnEventListener != null) {
                        mOnEventListener.onClick(mDownX, mDownY);
                    }
                }

                break;


        }
        return super.onInterceptTouchEvent(ev);
    }

    private float spacingTwoPoint(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    public interface OnEventListener {
        void onTouchDown(float x, float y);

        void onClick(float x, float y);

        void onTouchUp(float x, float y);
    }
}
