/*
 * Keeps a floating title view pinned over a RecyclerView that uses a LinearLayoutManager, showing,
 * hiding, rebinding and pushing it up as items scroll. onScrolled and onContinueMove both refresh
 * the cached title height from the floating root view, then call continueUp or continueDown. Those
 * read the first and second visible holders through ViewHolderInfoProvider, decide visibility,
 * bind the first item into the floating holder and set its top margin. setFloatingViewHolder must
 * be called before any scroll reaches this listener.
 */
package com.bellaza.infashion.lib.widget.floatingeffect;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FloatingTitleEffect extends RecyclerView.OnScrollListener {

    private final String TAG = FloatingTitleEffect.class.getSimpleName();
    private Context mContext;
    /**
     * Measured height of the floating root view, refreshed on every handled scroll; it stays 0
     * until that view has been measured.
     */
    private int mTitleHeight;
    /**
     * Starts at 0, which matches neither state, so onScrolled does nothing until setTouchUp or
     * setTouchDown has been called.
     */
    private int mCurState;
    private static final int STATE_TOUCH_UP = 1;
    private static final int STATE_TOUCH_DOWN = 2;
    private static final int STATE_IN_MIDDLE = 3;

    public FloatingTitleEffect(final Context context) {
        mContext = context;
    }

    public void setTouchUp() {
        mCurState = STATE_TOUCH_UP;
    }

    public void setTouchDown() {
        mCurState = STATE_TOUCH_DOWN;
    }

    public void setFloatingViewHolder(FloatingViewHolder floatingHolder) {
        this.mFloatingHolder = floatingHolder;
    }

    public FloatingViewHolder mFloatingHolder;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The layout manager must be a LinearLayoutManager, and the visible view holders must
        // implement ViewHolderInfoProvider, or the casts here and below throw ClassCastException.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int childCount = linearLayoutManager.getChildCount();
        if (childCount >= 1) {
            // Re-read on each call because the floating view can be remeasured after new content
            // is bound into it.
            if (mTitleHeight != mFloatingHolder.mRootView.getMeasuredHeight()) {
                mTitleHeight = mFloatingHolder.mRootView.getMeasuredHeight();
            }

            // Only a scroll matching the recorded direction is handled: positive dy with
            // STATE_TOUCH_UP, negative dy with STATE_TOUCH_DOWN. Zero dy or a mismatch leaves the
            // floating view as it is.
            if (dy > 0 && mCurState == STATE_TOUCH_UP) {
                continueUp(recyclerView, linearLayoutManager, dy);
            }
            else if (dy < 0 && mCurState == STATE_TOUCH_DOWN) {
                continueDown(recyclerView, linearLayoutManager, dy);
            }
        }
    }

    /**
     * Runs the same update as onScrolled without checking mCurState or a scroll delta, so the
     * direction comes only from isUpward.
     */
    public void onContinueMove(RecyclerView recyclerView, boolean isUpward) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int childCount = linearLayoutManager.getChildCount();
        if (childCount >= 1) {
            if (mTitleHeight != mFloatingHolder.mRootView.getMeasuredHeight()) {
                mTitleHeight = mFloatingHolder.mRootView.getMeasuredHeight();
            }
            if (isUpward) {
                continueUp(recyclerView, linearLayoutManager, 0);
            } else {
                continueDown(recyclerView, linearLayoutManager, 0);
            }
        }
    }

    private void continueUp(RecyclerView recyclerView, LinearLayoutManager linearLayoutManager, int dy) {
        int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        // The second item is the one just below the first visible one; when only one item is
        // visible it is clamped to the last visible position, so both refer to the same holder.
        int curPos = findFirstVisibleItemPosition + 1;
        int findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        if (curPos > findLastVisibleItemPosition) {
            curPos = findLastVisibleItemPosition;
        }
        RecyclerView.ViewHolder firstItem = recyclerView.findViewHolderForLayoutPosition(findFirstVisibleItemPosition);
        RecyclerView.ViewHolder secondItem = recyclerView.findViewHolderForLayoutPosition(curPos);
        ViewHolderInfoProvider firstInfoProvider = (ViewHolderInfoProvider) firstItem;
        ViewHolderInfoProvider secondInfoProvider = (ViewHolderInfoProvider) secondItem;
        View firstItemView = firstInfoProvider.getItemView();
        View secondItemView = secondInfoProvider.getItemView();
        if (firstItemView == null || secondItemView == null) {
            mFloatingHolder.hide();
            return;
        }

        // A result of -1 is treated as no titled item in the visible range.
        int firstTitle = firstInfoProvider.getFirstItemPositionWithTitleForRange(findFirstVisibleItemPosition, findLastVisibleItemPosition);
        secondItemView.getMeasuredHeight();
        int top2 = secondItemView.getTop();
        // No title in range hides the view; a first visible position at or past the title shows it
        // unless that item's top is exactly 0; a position before the title hides it.
        if (firstTitle == -1) {
            mFloatingHolder.hide();
        } else {
            if (findFirstVisibleItemPosition >= firstTitle) {
                // the first item flush with the top shows its own title
                if (firstItemView.getTop() == 0) {
                    mFloatingHolder.hide();
                } else {
                    mFloatingHolder.show();
                }
            } else {
                mFloatingHolder.hide();
            }
        }

        // push the floating title up while the next item approaches it
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mFloatingHolder.mRootView.getLayoutParams();
        // With mTitleHeight 48 and top2 30, newMt is 30 - 48 = -18, shifting the view up by the
        // overlap. If top2 falls below -mTitleHeight, for example -60 giving -108, the margin
        // snaps back to 0.
        if (top2 <= mTitleHeight) {
            int newMt = top2 - mTitleHeight;
            if (newMt < -mTitleHeight) {
                newMt = 0;
                firstInfoProvider.bindFloatingView(mFloatingHolder);
            } else {
                firstInfoProvider.bindFloatingView(mFloatingHolder);
            }
            setMarginTop(mFloatingHolder.mRootView, newMt);
        } else {
            setMarginTop(mFloatingHolder.mRootView, 0);
            firstInfoProvider.bindFloatingView(mFloatingHolder);
        }
    }

    private void continueDown(RecyclerView recyclerView, LinearLayoutManager linearLayoutManager, int dy) {
        int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        int curPos = findFirstVisibleItemPosition + 1;
        int findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        if (curPos > findLastVisibleItemPosition) {
            curPos = findLastVisibleItemPosition;
        }
        RecyclerView.ViewHolder firstItem = recyclerView.findViewHolderForLayoutPosition(findFirstVisibleItemPosition);
        RecyclerView.ViewHolder secondItem = recyclerView.findViewHolderForLayoutPosition(curPos);
        ViewHolderInfoProvider firstInfoProvider = (ViewHolderInfoProvider) firstItem;
        ViewHolderInfoProvider secondInfoProvider = (ViewHolderInfoProvider) secondItem;
        View firstItemView = firstInfoProvider.getItemView();
        View secondItemView = secondInfoProvider.getItemView();
        if (firstItemView == null || secondItemView == null) {
            mFloatingHolder.hide();
            return;
        }

        int firstTitle = firstInfoProvider.getFirstItemPositionWithTitleForRange(findFirstVisibleItemPosition, findLastVisibleItemPosition);
        if (firstTitle == -1) {
            mFloatingHolder.hide();
        } else {
            if (findFirstVisibleItemPosition >= firstTitle) {
                // the first item flush with the top shows its own title
                if (firstItemView.getTop() == 0) {
                    mFloatingHolder.hide();
                } else {
                    mFloatingHolder.show();
                }
            } else {
                mFloatingHolder.hide();
            }
        }

        // Margin and binding change only while the second item's top is not above the
        // RecyclerView's top edge; a negative top2 leaves both as they were. With mTitleHeight 48,
        // top2 20 gives a margin of -28.
        int top2 = secondItemView.getTop();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mFloatingHolder.mRootView.getLayoutParams();
        if (top2 >= 0) {
            if (top2 <= mTitleHeight) {
                int newMt = top2 - mTitleHeight;
                if (newMt > 0) {
                    newMt = 0;
                    firstInfoProvider.bindFloatingView(mFloatingHolder);
                } else {
                    firstInfoProvider.bindFloatingView(mFloatingHolder);
                }
                setMarginTop(mFloatingHolder.mRootView, newMt);
            } else {
                setMarginTop(mFloatingHolder.mRootView, 0);
                firstInfoProvider.bindFloatingView(mFloatingHolder);
            }
        }
    }

    /**
     * Writes the margin back only when it differs, because setLayoutParams requests a new layout
     * and this runs on every scroll frame. The view's layout params must be MarginLayoutParams.
     */
    private void setMarginTop(View view, int marginTop) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp.topMargin != marginTop) {
            lp.topMargin = marginTop;
            view.setLayoutParams(lp);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
