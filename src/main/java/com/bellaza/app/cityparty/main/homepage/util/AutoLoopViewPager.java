/*
 * A looping pager that advances one page at a fixed interval through a chain of Handler messages.
 * It pauses while a finger is down or while the pager is hidden, and it can ignore swipes.
 * Auto-advance runs only after setAutoScroll(true), since startAutoScroll, the touch hooks and the
 * visibility hooks all go through that flag. Every dispatched touch is also copied to an optional
 * listener, and the constructor swaps in a FixedSpeedScroller.
 */
package com.bellaza.app.cityparty.main.homepage.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.lang.reflect.Field;

public class AutoLoopViewPager extends LoopViewPager {
    private Context mContext;
    /**
     * Delay in milliseconds between advances; setInterval affects messages posted afterwards, not
     * one already waiting.
     */
    private int AUTO_SCROLL_INTERVAL = 3000;
    private boolean disableSwipe = false;
    private boolean autoScroll = false;

    public AutoLoopViewPager(Context context) {
        super(context);
        // mContext must be assigned before setScrollSpeed, which passes it to the new scroller.
        mContext=context;
        setScrollSpeed();
    }

    public AutoLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        setScrollSpeed();
    }

    public void setAutoScroll(boolean autoScroll){
        this.autoScroll=autoScroll;
    }

    public void setInterval(int interval){
        AUTO_SCROLL_INTERVAL=interval;
    }

    public void startAutoScroll() {
        if(autoScroll) {
            // Clearing pending messages first keeps at most one advance chain running, so repeated
            // starts do not speed up paging.
            stopAutoScroll();
            mHandler.sendEmptyMessageDelayed(0, AUTO_SCROLL_INTERVAL);
        }
    }

    public void stopAutoScroll() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only changes to this pager itself count; a change on an ancestor arrives with a
        // different changedView and is ignored.
        if (changedView == this) {
            if (visibility == View.VISIBLE) {
                startAutoScroll();
            } else {
                stopAutoScroll();
            }
        }
    }

    public void setDisableSwipe(boolean disableSwipe) {
        this.disableSwipe = disableSwipe;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return disableSwipe ? false : super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return disableSwipe ? false : super.onInterceptTouchEvent(ev);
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
        if (mOnDispatchTouchEventListener != null) {
            mOnDispatchTouchEventListener.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A finger down halts auto-advance, and up or cancel restarts it with a full
                // interval, so a swipe is not followed by an immediate jump.
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                startAutoScroll();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Advances one page from the current one and reposts itself; stopAutoScroll breaks
                // this chain by removing all messages.
                int nextItem = getCurrentItem() + 1;
                AutoLoopViewPager.this.setCurrentItem(nextItem);
                mHandler.sendEmptyMessageDelayed(0, AUTO_SCROLL_INTERVAL);
            }

        }
    };

    /**
     * 改变viewpager的滑动速度
     */
    public void setScrollSpeed(){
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
