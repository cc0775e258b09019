/*
 * A horizontal RecyclerView that can smooth-scroll so that a chosen adapter position ends up
 * centred, and that guards stopping a scroll when it leaves the window. Centring measures the
 * first attached child and treats every item as having that width. It finds the target's centre
 * from the children on screen, then scrolls by that centre's distance from the middle of the view.
 */
package com.in66.inchat.lib.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class HorizontalRecyclerView extends RecyclerView {
    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Deprecated
    public void smoothScrollToCenter(int clickPosition) {
        // Maps the position to a child index using the first child's adapter position; a position
        // with no attached child is ignored.
        View view = getChildAt(0);
        if (view != null) {

            int width = view.getMeasuredWidth();
            int screenWidth = getWidth();

            int firstItemPos = getChildPosition(view);
            int clickItemIndex = clickPosition - firstItemPos;
            View clickView = getChildAt(clickItemIndex);
            if (clickView != null) {
                int clickLeft = clickView.getLeft();
                int clickCenter = clickLeft + width / 2;
                int scroll = screenWidth / 2 - clickCenter;
                smoothScrollBy(-scroll, 0);
            }
        }
    }

    /**
     * Scrolling by -scroll brings the target's centre to the view's middle. With a view width of
     * 1080, an item width of 200 and the item's left edge at 700, the centre is 800, scroll is
     * -260 and the list moves 260 px. Any exception is caught and printed.
     */
    public void smoothScrollToCenter(int clickPosition, LinearLayoutManager layoutManager) {
        try {
            View view = getChildAt(0);
            if (view != null) {

                int width = view.getMeasuredWidth();
                int screenWidth = getWidth();

                int firstItemPos = layoutManager.findFirstVisibleItemPosition();
                int lastItemPos = layoutManager.findLastVisibleItemPosition();
                int visibleCount = getChildCount();
                int totalCount = layoutManager.getItemCount();

                if (clickPosition >= firstItemPos && clickPosition <= lastItemPos) {
                    int clickItemIndex = clickPosition - firstItemPos;
                    View clickView = getChildAt(clickItemIndex);

                    int clickLeft = clickView.getLeft();
                    int clickRight = clickView.getRight();
                    System.out.println("left: " + clickLeft + " right: " + clickRight);
                    int clickCenter = clickLeft + width / 2;
                    int scroll = screenWidth / 2 - clickCenter;
                    smoothScrollBy(-scroll, 0);
                } else if (clickPosition > lastItemPos && clickPosition < totalCount) {
                    View tmp = getChildAt(visibleCount - 1);
                    int clickLeft = tmp.getLeft();

                    int clickCenter = clickLeft + (clickPosition - lastItemPos) * width + width / 2;
                    int scroll = screenWidth / 2 - clickCenter;
                    smoothScrollBy(-scroll, 0);
                } else if (clickPosition < firstItemPos && clickPosition >= 0) {
                    View tmp = getChildAt(0);
                    int clickLeft = tmp.getRight();

                    int clickCenter = clickLeft - (firstItemPos - clickPosition) * width - width / 2;
                    int scroll = screenWidth / 2 - clickCenter;
                    smoothScrollBy(-scroll, 0);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any NullPointerException from the base class is swallowed.
     */
    @Override
    public void stopScroll() {
        try {
            super.stopScroll();
        } catch (NullPointerException e) {

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Runs after the base detach so that a smooth scroll still in progress is halted, through
        // the guarded stopScroll.
        stopScroll();
    }

    public interface OnItemScrollChangeListener {
        void onChange(View view, int position);
    }
}
