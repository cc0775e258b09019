/*
 * Forwards RecyclerView scroll events to an optional delegate and, on scrolls toward the end, asks
 * for more items or reports that the last item is visible. Only LinearLayoutManager, including its
 * subclasses, and StaggeredGridLayoutManager are checked; other layout managers get no callbacks.
 * mIsLoading and mIsTouchBottom latch after firing until setIsLoadMoreEnable(true) clears them,
 * and setIsLoadOver(true) stops every check.
 */
package com.in66.inchat.lib.widget.refresh;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private final String TAG = RecyclerOnScrollListener.class.getSimpleName();
    private boolean mIsSurpportPreload;
    /**
     * Items from the end at which preloading starts; the default of 1 waits for the last item.
     */
    private int mVisibleThreshoud = 1;
    private boolean mIsLoading;
    private boolean mIsLoadOver;
    private boolean mIsTouchBottom;

    public void setIsSupportPreload(boolean is) {
        mIsSurpportPreload = is;
    }

    public void setPreloadThreshoud(int threshoud) {
        this.mVisibleThreshoud = threshoud;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    private RecyclerView.OnScrollListener mOnScrollListener;

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public interface OnTouchBottomListener {
        public void onTouchBottom();
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private OnTouchBottomListener mOnTouchBottomListener;

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mOnLoadMoreListener = listener;
    }

    public void setOnTouchBottomListener(OnTouchBottomListener listener){
        this.mOnTouchBottomListener = listener;
    }

    /**
     * true clears both latches; false sets them, blocking both callbacks until they are cleared.
     */
    public void setIsLoadMoreEnable(boolean is) {
        this.mIsLoading = !is;
        this.mIsTouchBottom = !is;
    }

    /**
     * set is load over
     */
    public void setIsLoadOver(boolean is) {
        this.mIsLoadOver = is;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrolled(recyclerView, dx, dy);
        }

        // A positive dy means the content moved toward its end. Horizontal scrolling is checked
        // only for a horizontal LinearLayoutManager, so a horizontal staggered grid gets no check
        // from either branch.
        boolean isUpward = dy > 0;
        if (!mIsLoadOver && isUpward) {
            checkLoadMore(recyclerView);
        } else if (!mIsLoadOver && dx > 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutMgr = (LinearLayoutManager) layoutManager;
                if (LinearLayoutManager.HORIZONTAL == linearLayoutMgr.getOrientation()) {
                    checkLoadMore(recyclerView);
                }
            }
        }
    }

    /**
     * Public so it can also be run without a scroll event. An adapter must be set, since its item
     * count is read directly.
     */
    public void checkLoadMore(RecyclerView recyclerView) {
        if (!mIsLoadOver) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int firstVisibleItem = 0;
            int lastVisibleItem = 0;
            int totalItemCount = 0;
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutMgr = (LinearLayoutManager) layoutManager;
                firstVisibleItem = linearLayoutMgr.findFirstVisibleItemPosition();
                // Both finders return RecyclerView.NO_POSITION, which is -1, when nothing is laid
                // out, and that fails the last-item equality check for any non-empty adapter.
                lastVisibleItem = linearLayoutMgr.findLastVisibleItemPosition();

                totalItemCount = recyclerView.getAdapter().getItemCount();

                if (!mIsLoading) {
                    if (mIsSurpportPreload) {
                        // Example: 30 items and a threshold of 5 fire once position 25 is visible.
                        boolean isReachThreshoud = lastVisibleItem >= totalItemCount - mVisibleThreshoud;
                        if (totalItemCount > 0 && isReachThreshoud) {
                            mIsLoading = true;
                            onLoadMoreItems();
                        }
                    } else {
                        if (totalItemCount > 0 && lastVisibleItem == (totalItemCount - 1)) {
                            mIsLoading = true;
                            onLoadMoreItems();
                        }
                    }
                }

                // Checked regardless of mIsLoading, so this can fire in the same pass as a load
                // request.
                if (!mIsTouchBottom && totalItemCount >0) {
                    if (lastVisibleItem ==  (totalItemCount - 1)) {
                        mIsTouchBottom = true;
                        if (mOnTouchBottomListener !=null) {
                            mOnTouchBottomListener.onTouchBottom();
                        }
                    }
                }

            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredLayoutMgr = (StaggeredGridLayoutManager) layoutManager;
                // Arrays hold one entry per span. findLastVisibleItemPositions throws
                // IllegalArgumentException when the array is shorter than the span count.
                int[] firstPositions = new int[staggeredLayoutMgr.getSpanCount()];
                staggeredLayoutMgr.findFirstVisibleItemPositions(firstPositions);
                int[] lastPositions = new int[staggeredLayoutMgr.getSpanCount()];
                lastPositions = staggeredLayoutMgr.findLastVisibleItemPositions(lastPositions);
                // Spans end at different positions, so the farthest one stands for the list's end:
                // span positions 12, 14 and 13 give 14.
                lastVisibleItem = getMaxPosition(lastPositions);
                totalItemCount = recyclerView.getAdapter().getItemCount();
                if (!mIsLoading) {
                    if (mIsSurpportPreload) {
                        boolean isReachThreshoud = lastVisibleItem >= totalItemCount - mVisibleThreshoud;
                        if (totalItemCount > 0 && isReachThreshoud) {
                            mIsLoading = true;
                            onLoadMoreItems();
                        }
                    } else {
                        if (totalItemCount > 0 && lastVisibleItem == (totalItemCount - 1)) {
                            mIsLoading = true;
                            onLoadMoreItems();
                        }
                    }
                }

                if (!mIsTouchBottom && totalItemCount > 0 && lastVisibleItem == (totalItemCount - 1)) {
                    mIsTouchBottom = true;
                    if (mOnTouchBottomListener != null) {
                        mOnTouchBottomListener.onTouchBottom();
                    }
                }

            }
        }
    }

    /**
     * Starting from NO_POSITION makes an empty array, or one holding only -1 entries, return -1.
     */
    private static int getMaxPosition(int[] positions) {
        int max = RecyclerView.NO_POSITION;
        for (int position : positions) {
            max = Math.max(max, position);
        }
        return max;
    }

    private void onLoadMoreItems() {
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

}
