/*
 * Keeps a floating title view over a RecyclerView with a LinearLayoutManager, measuring the
 * push-up against the next titled item rather than simply the item below the first visible one.
 * onScrolled, gated by the direction from setTouchUp or setTouchDown, and onContinueMove, which
 * ignores that direction, refresh the cached title height and call continueUp or continueDown.
 * Those find the first visible and next titled holders through ViewHolderInfoProvider, show the
 * floating view once a title has been reached, bind the first item's data and set the top margin.
 * No path here hides the floating view.
 */
package com.bellaza.infashion.lib.widget.floatingeffect;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FloatingTitleEffectOpt extends RecyclerView.OnScrollListener {
    private final String TAG = FloatingTitleEffectOpt.class.getSimpleName();
    private Context mContext;
    private int mTitleHeight;
    /**
     * Starts at 0, matching neither direction state, so onScrolled does nothing until setTouchUp
     * or setTouchDown runs.
     */
    private int mCurState;
    private static final int STATE_TOUCH_UP = 1;
    private static final int STATE_TOUCH_DOWN = 2;
    private static final int STATE_IN_MIDDLE = 3;

    public FloatingTitleEffectOpt(final Context context) {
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
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int childCount = linearLayoutManager.getChildCount();
        if (childCount >= 1) {
            // Refreshed on each scroll because rebinding can change the floating view's measured
            // height; it is 0 before the first measure.
            if (mTitleHeight != mFloatingHolder.mRootView.getMeasuredHeight()) {
                mTitleHeight = mFloatingHolder.mRootView.getMeasuredHeight();
            }

            if (dy > 0 && mCurState == STATE_TOUCH_UP) {
                continueUp(recyclerView, linearLayoutManager, dy);
            }
            else if (dy < 0 && mCurState == STATE_TOUCH_DOWN) {
                continueDown(recyclerView, linearLayoutManager, dy);
            }
        }
    }

    /**
     * Runs the update in the given direction without the mCurState check, passing 0 as the delta.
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
        int curPos = findFirstVisibleItemPosition + 1;
        int findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();

        RecyclerView.ViewHolder firstItem = recyclerView.findViewHolderForLayoutPosition(findFirstVisibleItemPosition);
        ViewHolderInfoProvider firstInfoProvider = (ViewHolderInfoProvider) firstItem;
        // -1 is treated as no titled item between the first and last visible positions.
        int firstTitle = firstInfoProvider.getFirstItemPositionWithTitleForRange(findFirstVisibleItemPosition, findLastVisibleItemPosition);
        // the next titled item after the first visible one
        int nextTitle = firstTitle;
        // If the first visible item is itself titled, the search restarts one past it: first 5,
        // last 9 and titled items 5 and 8 give firstTitle 5 and nextTitle 8. If the first visible
        // item is untitled, the first titled one found is already the next.
        if (nextTitle == findFirstVisibleItemPosition) {
            int curPos2 = firstTitle + 1;
            nextTitle = firstInfoProvider.getFirstItemPositionWithTitleForRange(curPos2, findLastVisibleItemPosition);
        }
        // No further titled item is visible, so the margin is reset and the first item is bound.
        if (nextTitle == -1) {
            setMarginTop(mFloatingHolder.mRootView, 0);
            firstInfoProvider.bindFloatingView(mFloatingHolder);
            return;
        }
        // Clamped so the holder lookup never asks for a position past the last visible one.
        if (nextTitle > findLastVisibleItemPosition) {
            nextTitle = findLastVisibleItemPosition;
        }
        RecyclerView.ViewHolder secondItem = recyclerView.findViewHolderForLayoutPosition(nextTitle);
        ViewHolderInfoProvider secondInfoProvider = (ViewHolderInfoProvider) secondItem;
        View secondItemView = secondInfoProvider.getItemView();
        int top2 = secondItemView.getTop();

        // Shown only once the first visible position has reached the first titled position;
        // otherwise the current visibility is kept.
        if (firstTitle != -1 && findFirstVisibleItemPosition >= firstTitle) {
            mFloatingHolder.show();
        }

        // The next titled item's top pushes the view up by the overlap: mTitleHeight 48 and top2
        // 40 give -8. Below -mTitleHeight, for example top2 -50 giving -98, the margin resets to
        // 0.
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

        RecyclerView.ViewHolder firstItem = recyclerView.findViewHolderForLayoutPosition(findFirstVisibleItemPosition);
        ViewHolderInfoProvider firstInfoProvider = (ViewHolderInfoProvider) firstItem;
        int firstTitle = firstInfoProvider.getFirstItemPositionWithTitleForRange(findFirstVisibleItemPosition, findLastVisibleItemPosition);
        // the next titled item after the first visible one
        int nextTitle = firstTitle;
        if (nextTitle == findFirstVisibleItemPosition) {
            int curPos2 = firstTitle + 1;
            nextTitle = firstInfoProvider.getFirstItemPositionWithTitleForRange(curPos2, findLastVisibleItemPosition);
        }
        // Unlike continueUp, a missing next title leaves margin, binding and visibility untouched.
        if (nextTitle == -1) {
            return;
        }
        if (nextTitle > findLastVisibleItemPosition) {
            nextTitle = findLastVisibleItemPosition;
        }
        RecyclerView.ViewHolder secondItem = recyclerView.findViewHolderForLayoutPosition(nextTitle);
        ViewHolderInfoProvider secondInfoProvider = (ViewHolderInfoProvider) secondItem;
        View secondItemView = secondInfoProvider.getItemView();
        int top2 = secondItemView.getTop();

        if (firstTitle != -1 && findFirstVisibleItemPosition >= firstTitle) {
            mFloatingHolder.show();
        }

        // Updated only while the next titled item's top is not above the list's top edge. With
        // mTitleHeight 48, top2 20 gives -28, and top2 above 48 resets the margin to 0 and
        // rebinds.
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
        // Repeats the show check after the margin update, here without the firstTitle != -1 guard.
        if (findFirstVisibleItemPosition >= firstTitle) {
            mFloatingHolder.show();
        }
    }

    /**
     * Skips setLayoutParams, which requests a layout, when the margin already has the target
     * value.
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
