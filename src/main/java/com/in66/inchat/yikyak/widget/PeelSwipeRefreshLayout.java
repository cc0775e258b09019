/*
 * Watches vertical drags over its first child. A downward pull at the top or an upward pull at the
 * bottom is taken from the child, which then shifts by half the finger distance. On release the
 * child either snaps back or stays at the header or footer height, and the listener is called with
 * the direction. While either refresh is on, touches pass straight through. onFinishInflate must
 * run first, since it captures the child and adds the header and footer that the other methods
 * move.
 */
package com.in66.inchat.yikyak.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh around one scrolling child (the peel list). Pulling down at the top refreshes
 * (direction 1, with the {@link PeelRefreshLayout} header); pulling up at the bottom loads more
 * (direction 2, with a spinner at the bottom). The owner ends either with setRefreshingUp(false)
 * / setRefreshingDown(false), and turns each pull on or off with setRefreshingUpAble /
 * setRefreshingDownAble.
 */
public class PeelSwipeRefreshLayout extends FrameLayout {

    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;

    public interface OnRefreshListener {
        void onRefresh(int direction);
    }

    /**
     * Minimum vertical distance in px before a move counts as a pull.
     */
    private final int mTouchSlop;
    /**
     * Header 64dp and footer 48dp; these are also the offsets a pull must reach to trigger a
     * refresh.
     */
    private final int mHeaderHeight;
    private final int mFooterHeight;
    private PeelRefreshLayout mHeader;
    private ProgressBar mFooter;
    private View mTarget;
    private OnRefreshListener mListener;
    private boolean mUpAble = true;
    private boolean mDownAble = true;
    private boolean mRefreshingUp;
    private boolean mRefreshingDown;
    private float mDownY;
    private int mDragging; // 0 none, 1 pulling down at top, 2 pulling up at bottom
    /**
     * Current translation of the target: positive when pulled down, negative when pulled up, 0 at
     * rest.
     */
    private float mOffset;

    public PeelSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public PeelSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (64 * density);
        mFooterHeight = (int) (48 * density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Only the first inflated child is the target. The header and footer are added after
            // it, so they draw over it.
            mTarget = getChildAt(0);
        }
        mHeader = new PeelRefreshLayout(getContext());
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP));
        // Starts hidden just above the top edge; moveTo slides it in as the offset grows.
        mHeader.setTranslationY(-mHeaderHeight);
        mFooter = new ProgressBar(getContext());
        mFooter.setVisibility(GONE);
        addView(mFooter, new LayoutParams(mFooterHeight, mFooterHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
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
        if (mHeader == null) {
            return;
        }
        if (refreshing) {
            mHeader.setRefreshingStartAnimation();
            moveTo(mHeaderHeight);
        } else {
            mHeader.setRefreshingEndAnimation();
            moveTo(0);
        }
    }

    public void setRefreshingDown(boolean refreshing) {
        mRefreshingDown = refreshing;
        if (mFooter == null) {
            return;
        }
        mFooter.setVisibility(refreshing ? VISIBLE : GONE);
        moveTo(refreshing ? -mFooterHeight : 0);
    }

    private void moveTo(float offset) {
        mOffset = offset;
        if (mTarget != null) {
            mTarget.setTranslationY(offset);
        }
        // The header follows the offset but never passes its resting spot. With a 192 px header,
        // offset 96 gives -96, and offset 192 or more gives 0.
        mHeader.setTranslationY(Math.min(0, offset - mHeaderHeight));
    }

    private boolean busy() {
        return mRefreshingUp || mRefreshingDown;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTarget == null || busy()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // canScrollVertically(-1) being false means the list is at its top. Once set,
                // mDragging stays until release or the next down.
                if (dy > mTouchSlop && mUpAble && !mTarget.canScrollVertically(-1)) {
                    mDragging = DIRECTION_UP;
                } else if (dy < -mTouchSlop && mDownAble && !mTarget.canScrollVertically(1)) {
                    mDragging = DIRECTION_DOWN;
                }
                break;
            default:
                break;
        }
        // Returning true takes the gesture from the child, so the following events come to
        // onTouchEvent.
        return mDragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragging == 0 || busy()) {
            return super.onTouchEvent(ev);
        }
        // Halved for resistance: a 300 px drag moves the list 150 px. The distance is measured
        // from the intercepted down event.
        float dy = (ev.getY() - mDownY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped so an up-pull cannot move the list down and a down-pull cannot move it
                // up.
                moveTo(mDragging == DIRECTION_UP ? Math.max(0, dy) : Math.min(0, dy));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = mDragging;
                mDragging = 0;
                // Refreshes only if the offset reached the full header height. At density 3 that
                // is 192 px of offset, which takes a 384 px finger drag.
                if (direction == DIRECTION_UP && mOffset >= mHeaderHeight) {
                    setRefreshingUp(true);
                } else if (direction == DIRECTION_DOWN && -mOffset >= mFooterHeight) {
                    setRefreshingDown(true);
                } else {
                    // A short pull snaps back without calling the listener.
                    moveTo(0);
                    return true;
                }
                if (mListener != null) {
                    mListener.onRefresh(direction);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
