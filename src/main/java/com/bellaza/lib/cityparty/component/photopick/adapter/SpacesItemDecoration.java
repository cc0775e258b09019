/*
 * Splits a fixed gap among the columns of a grid so each column gets the same total horizontal
 * inset and adjacent items end up one gap apart. The gap is also added above each row but the
 * first. An optional header at adapter position 0 gets no offsets and is left out when counting
 * columns.
 */
package com.bellaza.lib.cityparty.component.photopick.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount;
    private boolean useHead;

    public SpacesItemDecoration(int spanCount, int spacing, boolean useHead) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.useHead = useHead;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (useHead && position == 0) {
            return;
        }
        // With spanCount 3 and spacing 12, column 0 gets left 0 and right 8, column 1 gets 4 and
        // 4, and column 2 gets 8 and 0.
        int column = (position - (useHead ? 1 : 0)) % spanCount;
        outRect.left = spacing * column / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;

        if (position >= spanCount + (useHead ? 1 : 0)) {
            outRect.top = spacing;
        }
    }
}
