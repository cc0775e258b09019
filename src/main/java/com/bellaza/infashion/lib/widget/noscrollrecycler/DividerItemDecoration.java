/*
 * RecyclerView item decoration that reserves space for a divider drawable and paints it in that
 * space. getItemOffsets and onDraw apply the same rule: every item but the last gets a divider
 * after it, and the last one only with showLast. With showFirst, the first item also gets one
 * before it. Orientation comes from a LinearLayoutManager, and any other layout manager is treated
 * as vertical. A null divider, which the theme constructor can produce when no listDivider is set,
 * turns both methods into no-ops.
 */
package com.bellaza.infashion.lib.widget.noscrollrecycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a drawable between the items of a linear list, across for a vertical list and upright
 * for a horizontal one. showFirst adds one before the first item, showLast one after the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final boolean mShowFirst;
    private final boolean mShowLast;

    public DividerItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        mShowFirst = false;
        mShowLast = false;
    }

    public DividerItemDecoration(Drawable divider) {
        this(divider, false, false);
    }

    public DividerItemDecoration(Drawable divider, boolean showFirst, boolean showLast) {
        mDivider = divider;
        mShowFirst = showFirst;
        mShowLast = showLast;
    }

    private boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.HORIZONTAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Views without an adapter position get no offset.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean horizontal = isHorizontal(parent);
        // Thickness is the intrinsic width for a horizontal list and the height for a vertical
        // one. A negative value such as -1, from a drawable without a size, becomes 0.
        int size = horizontal ? mDivider.getIntrinsicWidth() : mDivider.getIntrinsicHeight();
        if (size < 0) {
            size = 0;
        }
        int before = (position == 0 && mShowFirst) ? size : 0;
        // With 4 items and no showLast, positions 0 to 2 get the divider's size after them and
        // position 3 gets 0.
        int after = (position < count - 1 || mShowLast) ? size : 0;
        if (horizontal) {
            outRect.set(before, 0, after, 0);
        } else {
            outRect.set(0, before, 0, after);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        boolean horizontal = isHorizontal(parent);
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // Dividers sit outside the child's margins, in the space that getItemOffsets added
            // beyond them.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (horizontal) {
                int size = Math.max(mDivider.getIntrinsicWidth(), 0);
                int top = child.getTop();
                int bottom = child.getBottom();
                if (position == 0 && mShowFirst) {
                    int right = child.getLeft() - lp.leftMargin;
                    // The leading divider ends at the outer edge of the child's left margin and
                    // reaches size pixels back into the offset before it.
                    mDivider.setBounds(right - size, top, right, bottom);
                    mDivider.draw(c);
                }
                if (position < count - 1 || mShowLast) {
                    int left = child.getRight() + lp.rightMargin;
                    mDivider.setBounds(left, top, left + size, bottom);
                    mDivider.draw(c);
                }
            } else {
                int size = Math.max(mDivider.getIntrinsicHeight(), 0);
                int left = child.getLeft();
                int right = child.getRight();
                if (position == 0 && mShowFirst) {
                    int bottom = child.getTop() - lp.topMargin;
                    // The vertical case works the same way, with the leading divider placed just
                    // above the top margin.
                    mDivider.setBounds(left, bottom - size, right, bottom);
                    mDivider.draw(c);
                }
                if (position < count - 1 || mShowLast) {
                    int top = child.getBottom() + lp.bottomMargin;
                    // The trailing divider starts at the outer edge of the bottom margin and spans
                    // the child's width, without its horizontal margins.
                    mDivider.setBounds(left, top, right, top + size);
                    mDivider.draw(c);
                }
            }
        }
    }
}
