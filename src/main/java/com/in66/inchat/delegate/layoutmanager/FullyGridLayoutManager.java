package com.in66.inchat.delegate.layoutmanager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid that measures to the full height of all its rows, for a RecyclerView placed inside a
 * scrolling parent; the grid itself does not scroll.
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
