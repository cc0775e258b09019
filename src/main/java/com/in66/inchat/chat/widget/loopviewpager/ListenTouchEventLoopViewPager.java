/*
 * Extends LoopViewPager so that one registered listener sees every touch event before the pager
 * handles it. The listener only observes: its method returns nothing, and the value returned to
 * the caller is always the pager's own dispatch result.
 */
package com.in66.inchat.chat.widget.loopviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Listen to view pager's dispatchTouchEvent
 *
 */

public class ListenTouchEventLoopViewPager extends LoopViewPager {

    private OnDispatchTouchEventListener mOnDispatchTouchEventListener;

    public ListenTouchEventLoopViewPager(Context context) {
        super(context);
    }

    public ListenTouchEventLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener l) {
        mOnDispatchTouchEventListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener is optional; with none set, events go straight to the superclass.
        if (mOnDispatchTouchEventListener != null) {
            mOnDispatchTouchEventListener.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    public interface OnDispatchTouchEventListener {
        public void dispatchTouchEvent(MotionEvent ev);
    }
}
