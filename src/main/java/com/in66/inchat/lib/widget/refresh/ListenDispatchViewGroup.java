/*
 * Watches every touch event on its way to the children and reports finger down, moves and up to an
 * OnFingerMoveListener, while each event still goes on through super so children keep handling it.
 * Moves for which MotionEventUtil.getMotionOrientation returns true are passed on with no
 * callback.
 */
package com.in66.inchat.lib.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.in66.inchat.lib.utils.MotionEventUtil;

/**
 * Desc 监听手指移动和方向的ViewGroup，有时候ViewGroup内部子View会处理事件
 */
public abstract class ListenDispatchViewGroup extends ViewGroup {

    private final String TAG = ListenDispatchViewGroup.class.getSimpleName();
    private OnFingerMoveListener mOnFingerMoveListener;
    /**
     * Raw y at the down event; the total distance is measured from it.
     */
    private float mLastY;
    private float mTotalMoveDownDis;
    private boolean mIsIntercept;
    private float mRecentX;
    /**
     * Raw y of the previous move, used for the step distance; mRecentX and mRecentY2 hold the
     * previous point for the orientation check.
     */
    private float mRecentY;
    private float mRecentY2;

    public ListenDispatchViewGroup(Context context) {
        super(context);
    }

    public ListenDispatchViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenDispatchViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置监听手指移动距离的监听器
     */
    public void setOnFingerMoveListener(OnFingerMoveListener l) {
        this.mOnFingerMoveListener = l;
    }

    /**
     * 设置是否拦截事件
     */
    public void setIsInterceptEvent(boolean is) {
        this.mIsIntercept = is;
    }

    public boolean isInterceptEvent() {
        return mIsIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float cy = 0;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                cy = ev.getRawY();
                mLastY = cy;
                mRecentY = mRecentY2 = mLastY;
                mRecentX = ev.getRawX();
                if (mOnFingerMoveListener != null) {
                    mOnFingerMoveListener.onDown();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = 0;
                mRecentY = 0;
                mTotalMoveDownDis = 0;
                if (mOnFingerMoveListener != null) {
                    mOnFingerMoveListener.onUp();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Skipped moves still update every recent point, so the next reported step starts
                // from here and the skipped distance is never reported as a step.
                if(MotionEventUtil.getMotionOrientation(ev.getRawX(), mRecentX, ev.getRawY(), mRecentY2)) {
                    mRecentX = ev.getRawX();
                    mRecentY = mRecentY2 = ev.getRawY();
                    return  super.dispatchTouchEvent(ev);
                }
                mRecentX = ev.getRawX();
                mRecentY2 =  ev.getRawY();

                cy = ev.getRawY();
                // mLastY is zero after up or cancel, so a move that arrives without a down takes
                // its own position as the start.
                if (mLastY == 0) {
                    mLastY = cy;
                }
                float dy = cy - mRecentY;
                // Example: a down at 100, then moves to 130 and 150, report (30, 30) and then (20,
                // 50).
                mTotalMoveDownDis = cy - mLastY;
                if (mOnFingerMoveListener != null) {
                    mOnFingerMoveListener.onMove(dy, mTotalMoveDownDis);
                }
                mRecentY = cy;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
