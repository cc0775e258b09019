/*
 * Lays out visibleItems rows from the adapter in a vertical stack centered on the current item.
 * The rows are rebuilt after every change of item, adapter, row count or adapter data. A drag is
 * turned into whole-row steps using the height of the first row, and each step goes through
 * setCurrentItem, which clamps, notifies change listeners and rebuilds. Scroll listeners get a
 * start on touch down, progress on each move and a finish on up or cancel.
 */
package com.bellaza.lib.cityparty.component.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical picker that shows visibleItems rows with the current item in the middle. Dragging
 * by one row's height moves to the next item; listeners hear about each change and about the
 * start and end of a drag.
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter mAdapter;
    private int mVisibleItems = 5;
    private int mCurrentItem;
    private float mLastY;
    private boolean mScrolling;
    /**
     * Row views by slot, handed back to the adapter as convert views so rebuilds reuse them.
     */
    private final List<View> mRows = new ArrayList<>();
    private final List<OnWheelChangedListener> mChangingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new LinkedList<>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Rows from the old adapter are dropped so they are not passed to the new one.
        mRows.clear();
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return mAdapter;
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
        // Listeners hear only real changes, but the rows are rebuilt even when the clamped index
        // is unchanged.
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            for (OnWheelChangedListener l : mChangingListeners) {
                l.onChanged(this, old, mCurrentItem);
            }
        }
        rebuild();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        // With 5 visible rows and current item 0, the slots map to indexes -2 to 2, so the first
        // two slots get empty items and the current item sits in the middle slot.
        int half = mVisibleItems / 2;
        for (int i = 0; i < mVisibleItems; i++) {
            View convert = i < mRows.size() ? mRows.get(i) : null;
            int index = mCurrentItem - half + i;
            View row = index >= 0 && index < mAdapter.getItemsCount()
                    ? mAdapter.getItem(index, convert, this) : mAdapter.getEmptyItem(convert, this);
            if (row == null) {
                continue;
            }
            // The current row is fully opaque and the others are half transparent.
            row.setAlpha(index == mCurrentItem ? 1f : 0.5f);
            if (i < mRows.size()) {
                mRows.set(i, row);
            } else {
                mRows.add(row);
            }
            addView(row);
        }
    }

    private int rowHeight() {
        // At least 1, so the drag division never divides by zero; with no rows the whole view
        // height is used.
        return getChildCount() == 0 ? Math.max(1, getHeight()) : Math.max(1, getChildAt(0).getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mScrolling = true;
                // Stops parents from taking over the drag once it has begun here.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (OnWheelScrollListener l : mScrollingListeners) {
                    l.onScrollingStarted(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = mLastY - event.getY();
                // A finger moving up gives positive dy and higher indexes. With 40 px rows, a 95
                // px move steps 2 items and moves mLastY by 80, carrying the 15 px remainder into
                // the next move.
                int rows = (int) (dy / rowHeight());
                if (rows != 0) {
                    mLastY -= rows * rowHeight();
                    setCurrentItem(mCurrentItem + rows);
                }
                for (OnWheelScrollListener l : mScrollingListeners) {
                    // Listeners get the distance and fraction measured before the step, for
                    // example 95 and 2.375.
                    l.onScrollingDoing(this, (int) dy, dy / rowHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrolling) {
                    mScrolling = false;
                    for (OnWheelScrollListener l : mScrollingListeners) {
                        l.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
