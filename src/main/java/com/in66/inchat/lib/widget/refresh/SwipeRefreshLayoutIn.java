package com.in66.inchat.lib.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Wraps one scrolling child. Pulling down while the child is at its top asks for a refresh
 * (onRefresh(TOP)); pulling up while it is at its bottom asks for the next page (onRefresh(BOTTOM)).
 * "Up" is the top spinner, "Down" the bottom one; each can be turned off with set...Able(false).
 */
public class SwipeRefreshLayoutIn extends FrameLayout {
    public static final int TOP = 1;
    public static final int BOTTOM = 2;

    public interface OnRefreshListener {
        void onRefresh(int direction);
    }

    private OnRefreshListener mListener;
    private final ProgressBar mTopBar;
    private final ProgressBar mBottomBar;
    private boolean mUpAble = true;
    private boolean mDownAble = true;
    private boolean mRefreshingUp;
    private boolean mRefreshingDown;
    private float mDownY;
    private final int mTouchSlop;
    private final int mTrigger;

    public SwipeRefreshLayoutIn(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutIn(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRefreshLayoutIn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (64 * getResources().getDisplayMetrics().density);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        mTopBar = new ProgressBar(context);
        mTopBar.setVisibility(GONE);
        addView(mTopBar, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mBottomBar = new ProgressBar(context);
        mBottomBar.setVisibility(GONE);
        addView(mBottomBar, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshingUpAble(boolean able) {
        mUpAble = able;
    }

    public void setRefreshingDownAble(boolean able) {
        mDownAble = able;
    }

    public void setRefreshingUp(boolean refreshing) {
        mRefreshingUp = refreshing;
        mTopBar.setVisibility(refreshing ? VISIBLE : GONE);
        mTopBar.bringToFront();
    }

    public void setRefreshingDown(boolean refreshing) {
        mRefreshingDown = refreshing;
        mBottomBar.setVisibility(refreshing ? VISIBLE : GONE);
        mBottomBar.bringToFront();
    }

    public boolean isRefreshing() {
        return mRefreshingUp || mRefreshingDown;
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mTopBar && child != mBottomBar) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        if (target == null || isRefreshing()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mUpAble && !target.canScrollVertically(-1)) {
                    return true;
                }
                if (dy < -mTouchSlop && mDownAble && !target.canScrollVertically(1)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP && !isRefreshing()) {
            float dy = ev.getY() - mDownY;
            if (dy > mTrigger && mUpAble) {
                setRefreshingUp(true);
                if (mListener != null) {
                    mListener.onRefresh(TOP);
                }
            } else if (dy < -mTrigger && mDownAble) {
                setRefreshingDown(true);
                if (mListener != null) {
                    mListener.onRefresh(BOTTOM);
                }
            }
            return true;
        }
        return action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || super.onTouchEvent(ev);
    }
}
