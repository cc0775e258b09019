/*
 * Adds a hidden header above one content view and moves both together when the user pulls down
 * while the content's list is at its top. The touch handlers decide when a pull starts, and moveTo
 * shifts content and header by one offset. On release the layout either holds the header open and
 * reports TOP, or springs back. Separately, a scroll listener on the found list reports BOTTOM
 * when its end is reached. The refreshing flags are set here when a refresh is reported, and the
 * caller must clear them before that direction can fire again.
 */
package com.bellaza.lib.cityparty.component.refresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container for one content view. Pulling the content down past the header's
 * height while it is at its top reports TOP; scrolling the list to its end (or near it, with
 * preload on) reports BOTTOM. Each direction stays busy until setRefreshingUp/Down(false).
 */
public class SwipeRefreshLayoutIn extends FrameLayout {

    public static final int TOP = 1;
    public static final int BOTTOM = 2;
    private static final int PRELOAD_COUNT = 3;

    public interface OnRefreshListener {
        void onRefresh(int type);
    }

    private final RelativeLayoutIn mHeader;
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private View mTarget;
    private View mNestedScrollingParent;
    private OnRefreshListener mListener;
    private boolean mUpAble = true;
    private boolean mDownAble = true;
    private boolean mRefreshingUp;
    private boolean mRefreshingDown;
    private boolean mUsePreload = true;
    private boolean mDisallowIntercept;
    private boolean mDragging;
    private float mStartY;
    private float mOffset;

    public SwipeRefreshLayoutIn(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutIn(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header height is fixed at 64 dp, and it is also how far the halved pull must reach
        // to trigger TOP.
        mHeaderHeight = (int) (64 * getResources().getDisplayMetrics().density);
        mHeader = new RelativeLayoutIn(context);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
        mHeader.setTranslationY(-mHeaderHeight);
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

    public void setIsUsePreload(boolean use) {
        mUsePreload = use;
    }

    /** A pull only starts while this view (a collapsing header layout) is scrolled to its top. */
    public void setNestedScrollingParent(View parent) {
        mNestedScrollingParent = parent;
    }

    /** Stops this layout from taking over touches, for a child that scrolls sideways. */
    public void disallowInterceptTouchEvent(boolean disallow) {
        mDisallowIntercept = disallow;
    }

    public void setRefreshingUp(boolean refreshing) {
        mRefreshingUp = refreshing;
        if (refreshing) {
            // Holds the content down by exactly one header height so the whole header stays
            // visible while refreshing.
            moveTo(mHeaderHeight, true);
            mHeader.setRefreshingStartAnimation();
        } else {
            mHeader.setRefreshingEndAnimation();
            moveTo(0, true);
        }
    }

    public void setRefreshingDown(boolean refreshing) {
        mRefreshingDown = refreshing;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header was added in the constructor and so is already a child; the first other child
        // becomes the content, and the list found inside it gets a scroll listener for the bottom
        // check.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeader) {
                mTarget = getChildAt(i);
                break;
            }
        }
        View list = findList(mTarget);
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only downward content scrolling (positive dy) can reach the end, so upward
                    // scrolls skip the check.
                    if (dy > 0) {
                        checkBottom(recyclerView);
                    }
                }
            });
        } else if (list != null) {
            final View scrollable = list;
            list.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                    checkBottom(scrollable);
                }
            });
        }
    }

    /**
     * Returns the view itself when it is a RecyclerView or AbsListView, or is not a group.
     * Otherwise it searches the children depth first for the first such list and falls back to the
     * given view when none is found, so a non-null input never gives null.
     */
    private static View findList(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || !(view instanceof ViewGroup)) {
            return view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = findList(group.getChildAt(i));
            if (found instanceof RecyclerView || found instanceof AbsListView) {
                return found;
            }
        }
        return view;
    }

    private void checkBottom(View list) {
        if (!mDownAble || mRefreshingDown || mRefreshingUp || mListener == null) {
            return;
        }
        boolean atEnd = !list.canScrollVertically(1);
        // With preload on, a LinearLayoutManager list counts as at its end once the last visible
        // position is within PRELOAD_COUNT of the item count: with 20 items, position 17 gives 17
        // >= 17 and triggers.
        if (!atEnd && mUsePreload && list instanceof RecyclerView) {
            RecyclerView.LayoutManager lm = ((RecyclerView) list).getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                atEnd = last >= lm.getItemCount() - PRELOAD_COUNT;
            }
        }
        if (atEnd) {
            // The flag is set before calling out, so further scroll events do not report BOTTOM
            // again until setRefreshingDown(false).
            mRefreshingDown = true;
            mListener.onRefresh(BOTTOM);
        }
    }

    private boolean canStartPull() {
        if (!isEnabled() || !mUpAble || mRefreshingUp || mDisallowIntercept || mTarget == null) {
            return false;
        }
        // While an outer collapsing parent is scrolled at all, a pull waits for it to come back to
        // 0.
        if (mNestedScrollingParent != null && mNestedScrollingParent.getScrollY() > 0) {
            return false;
        }
        // A pull starts only when the list cannot scroll further up, that is, when it is at its
        // top.
        return !findList(mTarget).canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A downward move beyond touch slop starts a drag. mStartY is reset there so the
                // pull offset begins at 0 instead of jumping by the slop, and returning true from
                // then on takes the gesture from the child.
                if (!mDragging && ev.getY() - mStartY > mTouchSlop && canStartPull()) {
                    mStartY = ev.getY();
                    mDragging = true;
                }
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                // Keeps receiving a gesture the child did not take only if a pull could start.
                return canStartPull();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mStartY > mTouchSlop && canStartPull()) {
                    mStartY = ev.getY();
                    mDragging = true;
                }
                if (mDragging) {
                    // Half the finger distance is used as resistance: a 150 px drag moves the
                    // content by 75 px, and the offset never goes below 0.
                    moveTo(Math.max(0, (ev.getY() - mStartY) / 2), false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Triggers only if the halved drag reached a full header height; for example,
                    // a 192 px header at density 3 needs 384 px of finger travel. Without a
                    // listener the pull springs back.
                    if (mOffset >= mHeaderHeight && mListener != null) {
                        setRefreshingUp(true);
                        mListener.onRefresh(TOP);
                    } else {
                        moveTo(0, true);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void moveTo(float offset, boolean animate) {
        mOffset = offset;
        if (mTarget == null) {
            return;
        }
        if (animate) {
            mTarget.animate().translationY(offset).setDuration(200).start();
            // The header is placed at offset minus its height, so its bottom edge stays on the
            // content's top edge in both animated and direct moves.
            mHeader.animate().translationY(offset - mHeaderHeight).setDuration(200).start();
        } else {
            mTarget.setTranslationY(offset);
            mHeader.setTranslationY(offset - mHeaderHeight);
        }
    }
}
