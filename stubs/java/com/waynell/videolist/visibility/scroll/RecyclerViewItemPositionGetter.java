/*
 * Stand-in for com.waynell.videolist.visibility.scroll.RecyclerViewItemPositionGetter
 * (video-list-player, not served): tells the calculator which rows of a RecyclerView are shown.
 */
package com.waynell.videolist.visibility.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewItemPositionGetter {

    private final LinearLayoutManager mLayoutManager;
    private final RecyclerView mRecyclerView;

    public RecyclerViewItemPositionGetter(LinearLayoutManager layoutManager, RecyclerView recyclerView) {
        mLayoutManager = layoutManager;
        mRecyclerView = recyclerView;
    }

    public int getFirstVisiblePosition() {
        return mLayoutManager.findFirstVisibleItemPosition();
    }

    public int getLastVisiblePosition() {
        return mLayoutManager.findLastVisibleItemPosition();
    }

    public View getViewForPosition(int position) {
        return mLayoutManager.findViewByPosition(position);
    }

    public int getParentHeight() {
        return mRecyclerView.getHeight();
    }
}
