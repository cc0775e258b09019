/*
 * Turns off all of ViewPager's own touch handling, so the user can never drag between pages.
 */
package com.in66.inchat.delegate.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that pages only through setCurrentItem: swipes are left to its children.
 */
public class DisallowScrollViewPager extends ViewPager {
    public DisallowScrollViewPager(Context context) {
        super(context);
    }

    public DisallowScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false means the pager never steals a gesture, so child views receive every swipe
     * in full.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Returning false also ignores touches that reach the pager itself, so no drag ever starts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
