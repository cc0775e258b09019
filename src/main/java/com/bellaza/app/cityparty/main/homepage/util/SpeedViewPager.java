/*
 * A looping pager that swaps ViewPager's private scroller for a FixedSpeedScroller at construction
 * and keeps two pages alive on each side. It can ignore swipes and reports every dispatched touch
 * to an optional listener. With disableSwipe set, onTouchEvent and onInterceptTouchEvent both
 * return false, so the pager neither drags nor takes gestures from its children. Touches still
 * pass through to children and the listener.
 */
package com.bellaza.app.cityparty.main.homepage.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.lang.reflect.Field;

public class SpeedViewPager extends LoopViewPager {

    private Context mContext;
    private boolean disableSwipe = false;

    public SpeedViewPager(Context context) {
        super(context);
        // mContext must be set before setScrollSpeed, which hands it to the new scroller.
        mContext=context;
        setScrollSpeed();
        setOffscreenPageLimit(2);
    }

    public SpeedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        setScrollSpeed();
        setOffscreenPageLimit(2);
    }

    public void setDisableSwipe(boolean disableSwipe) {
        this.disableSwipe = disableSwipe;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return disableSwipe ? false : super.onTouchEvent(event);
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
        // The listener sees the event before any handling, whether or not swiping is disabled.
        if (mOnDispatchTouchEventListener != null) {
            mOnDispatchTouchEventListener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return disableSwipe ? false : super.onInterceptTouchEvent(ev);
    }


    /**
     * 改变viewpager的滑动速度
     */
    public void setScrollSpeed(){
        // If the private mScroller field cannot be found or written, the exception is printed and
        // the default scroller stays in place.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
            FixedSpeedScroller myScroller = new FixedSpeedScroller(mContext, interpolator,380);
            mScroller.set(this, myScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
