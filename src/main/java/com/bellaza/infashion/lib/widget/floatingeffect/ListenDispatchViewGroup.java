/*
 * An abstract ViewGroup that observes touch events in dispatchTouchEvent and forwards the gesture
 * to an OnFingerMoveListener, leaving child layout to subclasses. DOWN stores the raw start
 * position and calls onDown. MOVE events for which WidgetMotionEventUtil.getMotionOrientation
 * returns true go straight to super; the others report the offset since the previous counted move
 * and since the down. UP or CANCEL resets the vertical state and calls onUp, and dispatch always
 * ends in super.dispatchTouchEvent.
 */
package com.bellaza.infashion.lib.widget.floatingeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bellaza.infashion.lib.util.WidgetMotionEventUtil;

public abstract class ListenDispatchViewGroup extends ViewGroup {
    private final String TAG = ListenDispatchViewGroup.class.getSimpleName();

    public ListenDispatchViewGroup(Context context) {
        super(context);
    }

    public ListenDispatchViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenDispatchViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private OnFingerMoveListener mOnFingerMoveListener;

    public void setOnFingerMoveListener(OnFingerMoveListener l) {
        mOnFingerMoveListener = l;
    }

    private boolean mIsIntercept;

    public void setIsInterceptEvent(boolean is) {
        mIsIntercept = is;
    }

    public boolean isInterceptEvent() {
        return mIsIntercept;
    }

    /**
     * mRecentX and mRecentY2 track the last move for the orientation check; mRecentY anchors the
     * per-move offset and mLastY the offset since down.
     */
    private float mRecentY, mRecentY2, mRecentX, mLastY;
    private float mTotalMoveDownDis;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int actionId = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (actionId) {
            case MotionEvent.ACTION_DOWN:
                mLastY = mRecentY = mRecentY2 = ev.getRawY();
                mRecentX = ev.getRawX();
                if (mOnFingerMoveListener != null) {
                    mOnFingerMoveListener.onDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move the util accepts moves the bases forward and returns early without
                // calling onMove.
                if (WidgetMotionEventUtil.getMotionOrientation(ev.getRawX(), mRecentX, ev.getRawY(), mRecentY2)) {
                    mRecentX = ev.getRawX();
                    mRecentY = mRecentY2 = ev.getRawY();
                    return super.dispatchTouchEvent(ev);
                } else {
                    mRecentX = ev.getRawX();
                    mRecentY2 = ev.getRawY();
                }

                float fingerY = ev.getRawY();
                // Reset to 0 by UP or CANCEL, so a MOVE with no preceding DOWN starts from its own
                // position. Down at 300 and moves to 280 then 290 report (-20, -20) and then (10,
                // -10).
                if (mLastY == 0) {
                    mLastY = fingerY;
                }
                float yOffsetSingle = fingerY - mRecentY;//每次move的偏移
                float yOffsetSinceDown = fingerY - mLastY;
                mTotalMoveDownDis = yOffsetSinceDown;
                if (mOnFingerMoveListener != null) {
                    mOnFingerMoveListener.onMove(yOffsetSingle, mTotalMoveDownDis);
                }
                mRecentY = fingerY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // mRecentX and mRecentY2 are not reset here; ACTION_DOWN sets them for the next gesture.
                mLastY = 0;
                mRecentY = 0;
                mTotalMoveDownDis = 0;
                if (mOnFingerMoveListener != null) {
                    mOnFingerMoveListener.onUp();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
