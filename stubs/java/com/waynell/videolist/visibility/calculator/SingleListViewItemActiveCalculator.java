/*
 * Stand-in for com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator
 * (video-list-player, not served): keeps at most one list item active, the one with the largest
 * visible share (at least half shown).
 */
package com.waynell.videolist.visibility.calculator;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.waynell.videolist.visibility.items.ListItem;
import com.waynell.videolist.visibility.scroll.ItemsProvider;
import com.waynell.videolist.visibility.scroll.RecyclerViewItemPositionGetter;

public class SingleListViewItemActiveCalculator {

    private final ItemsProvider mItemsProvider;
    private final RecyclerViewItemPositionGetter mPositionGetter;
    private int mActivePosition = RecyclerView.NO_POSITION;

    public SingleListViewItemActiveCalculator(ItemsProvider itemsProvider, RecyclerViewItemPositionGetter positionGetter) {
        mItemsProvider = itemsProvider;
        mPositionGetter = positionGetter;
    }

    public void onScrolled(int scrollState) {
        if (scrollState != RecyclerView.SCROLL_STATE_SETTLING) {
            calculate();
        }
    }

    public void onScrollStateIdle() {
        calculate();
    }

    private void calculate() {
        int first = mPositionGetter.getFirstVisiblePosition();
        int last = mPositionGetter.getLastVisiblePosition();
        int best = RecyclerView.NO_POSITION;
        float bestShare = 0.5f;
        int parentHeight = mPositionGetter.getParentHeight();
        for (int i = Math.max(first, 0); i <= last && i < mItemsProvider.listItemSize(); i++) {
            View view = mPositionGetter.getViewForPosition(i);
            if (view == null || view.getHeight() == 0 || mItemsProvider.getListItem(i) == null) {
                continue;
            }
            int shown = Math.min(view.getBottom(), parentHeight) - Math.max(view.getTop(), 0);
            float share = (float) shown / view.getHeight();
            if (share >= bestShare) {
                bestShare = share;
                best = i;
            }
        }
        if (best == mActivePosition) {
            return;
        }
        if (mActivePosition != RecyclerView.NO_POSITION) {
            ListItem old = mItemsProvider.getListItem(mActivePosition);
            if (old != null) {
                old.deactivate(mPositionGetter.getViewForPosition(mActivePosition), mActivePosition);
            }
        }
        mActivePosition = best;
        if (best != RecyclerView.NO_POSITION) {
            mItemsProvider.getListItem(best).setActive(mPositionGetter.getViewForPosition(best), best);
        }
    }
}
