/*
 * Lets a listener claim a whole touch gesture at its first touch. When onTouchDown returns true,
 * every event of that gesture is reported as handled without reaching the RecyclerView, so neither
 * its children nor its scrolling see it. One flag holds that decision and is cleared when the
 * gesture ends.
 */
package com.in66.inchat.lib.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class ListenDispatchRecyclerView extends RecyclerView {
    private final String TAG = ListenDispatchRecyclerView.class.getSimpleName();
    private OnEventListener mOnEventListener;
    /**
     * Set on each ACTION_DOWN from the listener's answer and cleared on ACTION_UP or
     * ACTION_CANCEL; with no listener it stays false after a finished gesture.
     */
    private boolean mIsInterceptEvent = false;

    public ListenDispatchRecyclerView(Context context) {
        super(context);
    }

    public ListenDispatchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenDispatchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result;
        boolean isFinish = false;
        // The action is masked, so the down and up of extra fingers fall to the default case and
        // simply follow the flag.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "down");
                float x = event.getX();
                float y = event.getY();
                if (mOnEventListener != null) {
                    mIsInterceptEvent = mOnEventListener.onTouchDown(x, y);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "move");
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "up");
                isFinish = true;
                break;

            default:
                break;
        }
        // The DOWN itself is swallowed too when claimed, because the flag is set before this
        // check.
        if (isFinish) {
            if (mIsInterceptEvent) {
                mIsInterceptEvent = false;
                result = true;
            } else {
                result = super.dispatchTouchEvent(event);
            }
        } else {
            if (mIsInterceptEvent) {
                result = true;
            } else {
                result = super.dispatchTouchEvent(event);
            }
        }
        return result;
    }

    public interface OnEventListener {
        boolean onTouchDown(float x, float y);
    }
}
