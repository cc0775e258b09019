/*
 * Shows a vertical wheel of adapter rows around a current index and turns finger drags into index
 * changes. rebuild fills a vertical LinearLayout with the rows around mCurrentItem, reusing the
 * old row views. placeItems then reads the row height and shifts that layout by it and the drag
 * offset. onTouchEvent feeds drag distance to scrollBy, which calls setCurrentItem each time the
 * offset reaches a whole row, and each index change notifies listeners and rebuilds.
 */
package com.in66.inchat.delegate.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel. It shows visibleItems rows of its adapter around the current item;
 * dragging moves the rows and changes the current item each time they pass a row height, and the
 * rows settle on release. Listeners hear each change of the current item, the start and end of a
 * drag, and the drag itself. A tap on a row other than the centre selects it.
 */
public class WheelView extends FrameLayout {
    private WheelViewAdapter mAdapter;
    private int mVisibleItems = 5;
    /**
     * Index of the centre row; setCurrentItem clamps it to 0..count-1 and the observer pulls it
     * back when the data shrinks.
     */
    private int mCurrentItem;
    private int mItemHeight;
    private float mLastY;
    private float mDownY;
    /**
     * Drag distance in pixels not yet turned into an index step; scrollBy takes whole rows out of
     * it as the index moves, and it returns to 0 when the finger lifts.
     */
    private int mOffset;
    private int mTotalScroll;
    private boolean mScrolling;
    private final LinearLayout mItemsLayout;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<>();
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // When items are removed so the index points past the end, it moves to the last item,
            // or to 0 for an empty adapter; changed listeners are not told of this move.
            if (mAdapter != null && mCurrentItem >= mAdapter.getItemsCount()) {
                mCurrentItem = Math.max(0, mAdapter.getItemsCount() - 1);
            }
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mItemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        rebuild();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // The old adapter's observer is removed first so its later changes no longer rebuild this
        // wheel.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // The old rows came from the previous adapter, so they are dropped rather than offered for
        // reuse to the new one.
        mItemsLayout.removeAllViews();
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
        // Listeners run only for a real change and before the rebuild, so inside the callback the
        // new index is already set while the old rows still show.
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

    public void addClickingListener(OnWheelClickedListener listener) {
        mClickingListeners.add(listener);
    }

    private void rebuild() {
        // the rows shown are handed back to the adapter, so a step reuses them instead of making new ones
        List<View> rows = new ArrayList<>();
        for (int c = 0; c < mItemsLayout.getChildCount(); c++) {
            rows.add(mItemsLayout.getChildAt(c));
        }
        mItemsLayout.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        // Example: 5 visible items and current 10 give half 2, so rows 7 through 13 are built;
        // indexes outside the adapter get its empty row, keeping the centre row in the middle at
        // both ends.
        int half = mVisibleItems / 2;
        // one extra row on each side shows while dragging
        for (int i = mCurrentItem - half - 1; i <= mCurrentItem + half + 1; i++) {
            View convert = rows.isEmpty() ? null : rows.remove(0);
            View row = (i >= 0 && i < mAdapter.getItemsCount()) ? mAdapter.getItem(i, convert, mItemsLayout)
                    : mAdapter.getEmptyItem(convert, mItemsLayout);
            if (row != null) {
                mItemsLayout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        requestLayout();
        // Row heights are known only after the layout pass that requestLayout starts, so
        // placeItems is posted rather than run now.
        post(new Runnable() {
            @Override
            public void run() {
                placeItems();
            }
        });
    }

    private void placeItems() {
        if (mItemsLayout.getChildCount() > 0) {
            mItemHeight = mItemsLayout.getChildAt(0).getHeight();
        }
        // The layout starts one row above the visible area, so it moves up one row height and then
        // by the drag offset; 40 px rows and offset 15 give translationY -25.
        mItemsLayout.setTranslationY(-mItemHeight + mOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without an exact height the wheel is sized to show visibleItems rows: 40 px rows and 5
        // items give 200 px plus the vertical padding.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mItemsLayout.getChildCount() > 0) {
            int h = mItemsLayout.getChildAt(0).getMeasuredHeight() * mVisibleItems + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(), h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeItems();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mAdapter == null) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDownY = mLastY;
                // Keeps an enclosing scrolling parent from taking the vertical drag away from the
                // wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement within the touch slop of the down point is not yet a drag; mLastY is
                // not moved then, so the first drag step includes that slop distance.
                if (!mScrolling && Math.abs(event.getY() - mDownY)
                        < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    break;
                }
                float distance = event.getY() - mLastY;
                mLastY = event.getY();
                if (!mScrolling) {
                    mScrolling = true;
                    mTotalScroll = 0;
                    for (OnWheelScrollListener l : mScrollingListeners) {
                        l.onScrollingStarted(this);
                    }
                }
                scrollBy((int) distance);
                for (OnWheelScrollListener l : mScrollingListeners) {
                    l.onScrollingDoing(this, mTotalScroll, distance);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap is an UP with no drag that moved under half a row. The row is counted from
                // the centre: 40 px rows, no padding, 5 visible items and y 130 give 3 - 2 = 1,
                // the item below the centre.
                if (!mScrolling && mItemHeight > 0 && event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(event.getY() - mDownY) < mItemHeight / 2f) {
                    int row = (int) ((event.getY() - getPaddingTop()) / mItemHeight) - mVisibleItems / 2;
                    for (OnWheelClickedListener l : mClickingListeners) {
                        l.onItemClicked(this, mCurrentItem + row);
                    }
                    if (row != 0) {
                        setCurrentItem(mCurrentItem + row);
                    }
                }
                // Releasing drops any part-row offset, so the rows snap back onto the current
                // item.
                mOffset = 0;
                placeItems();
                if (mScrolling) {
                    mScrolling = false;
                    for (OnWheelScrollListener l : mScrollingListeners) {
                        l.onScrollingFinished(this);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void scrollBy(int dy) {
        mTotalScroll += dy;
        mOffset += dy;
        if (mItemHeight <= 0) {
            return;
        }
        // Integer division truncates toward zero, so a step comes only after a full row: 40 px
        // rows, current 5 and offset 50 give steps 1, target 4 and offset 10.
        int steps = mOffset / mItemHeight;
        if (steps != 0) {
            int target = Math.max(0, Math.min(mCurrentItem - steps, mAdapter.getItemsCount() - 1));
            mOffset -= (mCurrentItem - target) * mItemHeight;
            // At either end the index cannot move, so the offset is cleared to stop the rows
            // sliding past the first or last item.
            if (target == mCurrentItem) {
                mOffset = 0;
            }
            setCurrentItem(target);
        }
        placeItems();
    }
}
