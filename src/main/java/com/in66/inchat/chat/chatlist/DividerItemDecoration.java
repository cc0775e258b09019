/*
 * Reserves a gap before every item except adapter position 0 and paints the divider drawable into
 * that gap. getItemOffsets sizes the gap by the drawable's intrinsic width in horizontal lists and
 * by its intrinsic height otherwise. onDraw fills the same gap just before each visible child's
 * leading edge. With a null drawable, both methods do nothing.
 */
package com.in66.inchat.chat.chatlist;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the given drawable between the rows (or columns) of a linear list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    /**
     * Only a LinearLayoutManager set to HORIZONTAL counts as horizontal; any other layout manager,
     * or none, is treated as vertical.
     */
    private boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no gap, so n items get n-1 dividers.
        if (mDivider == null || parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        if (isHorizontal(parent)) {
            outRect.left = mDivider.getIntrinsicWidth();
        } else {
            outRect.top = mDivider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        boolean horizontal = isHorizontal(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == 0) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (horizontal) {
                int right = child.getLeft() - lp.leftMargin;
                mDivider.setBounds(right - mDivider.getIntrinsicWidth(), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            } else {
                // The divider's bottom sits at the child's top minus its top margin. For example,
                // top 200, margin 8 and drawable height 2 give bounds from y 190 to 192.
                int bottom = child.getTop() - lp.topMargin;
                mDivider.setBounds(parent.getPaddingLeft(), bottom - mDivider.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            }
            mDivider.draw(c);
        }
    }
}
