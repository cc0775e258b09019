/*
 * Tells ItemTouchHelper which moves are allowed and forwards each move and swipe to the
 * ItemTouchAdapter, which owns the data. Dragging starts on long press. When a drag ends,
 * clearView notifies the optional OnDragListener.
 */
package com.in66.inchat.chat.widget.modelmanager;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag to reorder (and swipe to remove) for the template manager grid.
 */
public class MyItemTouchCallback extends ItemTouchHelper.Callback {

    public interface ItemTouchAdapter {
        void onMove(int fromPosition, int toPosition);

        void onSwiped(int position);
    }

    public interface OnDragListener {
        void onFinishDrag();
    }

    private final ItemTouchAdapter mAdapter;
    private OnDragListener mOnDragListener;

    public MyItemTouchCallback(ItemTouchAdapter adapter) {
        mAdapter = adapter;
    }

    public MyItemTouchCallback setOnDragListener(OnDragListener onDragListener) {
        mOnDragListener = onDragListener;
        return this;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        // Grids may drag in all four directions; other layouts drag only up and down.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Swipe flags are 0, so ItemTouchHelper starts no swipes and onSwiped is not reached
        // through swiping.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        mAdapter.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move took place, so it keeps calling this for
        // each further step of the same drag.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (mOnDragListener != null) {
            mOnDragListener.onFinishDrag();
        }
    }
}
