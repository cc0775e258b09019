package com.in66.inchat.yikyak.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the peel cards: a gap of 8dp above every card but the first.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public DividerItemDecoration(Context context) {
        mSpace = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = mSpace;
        }
    }
}
