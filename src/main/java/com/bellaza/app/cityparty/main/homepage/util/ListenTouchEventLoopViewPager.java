/*
 * Forwards each touch event reaching this pager to an optional listener before normal handling, so
 * outside code can observe touches. The listener cannot change the return value, which always
 * comes from the superclass.
 */
package com.bellaza.app.cityparty.main.homepage.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ListenTouchEventLoopViewPager extends LoopViewPager {
    public ListenTouchEventLoopViewPager(Context context) {
        super(context);
    }

    public ListenTouchEventLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private OnDispatchTouchEventListener mOnDispatchTouchEventListener;

    public interface OnDispatchTouchEventListener {
        void dispatchTouchEvent(MotionEvent event);
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener l) {
        mOnDispatchTouchEventListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no listener the behaviour is plain LoopViewPager; setting a listener replaces the
        // previous one.
        if (mOnDispatchTouchEventListener != null) {
            mOnDispatchTouchEventListener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
