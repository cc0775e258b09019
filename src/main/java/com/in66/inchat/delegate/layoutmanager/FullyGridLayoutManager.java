package com.in66.inchat.delegate.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid that measures to the full height of all its rows, for a RecyclerView placed inside a
 * scrolling parent; the grid itself does not scroll unless setCanScroll(true) is called.
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    private boolean mCanScroll;

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(true);
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean canScrollVertically() {
        return mCanScroll && super.canScrollVertically();
    }
}
