/*
 * Adds paging to a RecyclerView. Each scroll is forwarded to an optional inner listener, then
 * forward scrolling runs checkLoadMore, which reads the last visible adapter position from a
 * LinearLayoutManager (GridLayoutManager included, as its subclass) or a
 * StaggeredGridLayoutManager; other layout managers are ignored. onLoadMore fires once per
 * mIsLoading latch, at a preload threshold or on the last item, and onTouchBottom fires once per
 * mIsTouchBottom latch. setIsLoadMoreEnable(true) re-arms both latches, and setIsLoadOver(true)
 * stops all checks.
 */
package com.bellaza.lib.cityparty.component.refresh;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private final String TAG = RecyclerOnScrollListener.class.getSimpleName();

    /**
     * 是否支持预加载
     */
    private boolean mIsSurpportPreload;
    /**
     * Positions before the end that start a preload; the default of 1 makes preload fire only on
     * the last item, the same as the plain check.
     */
    private int mVisibleThreshoud = 1;

    private OnLoadMoreListener mOnLoadMoreListener;
    private RecyclerView.OnScrollListener mOnScrollListener;
    private OnTouchBottomListener mOnTouchBottomListener;

    /**
     * 正在加载中时，禁止重复加载
     * 滑动过程中，加载一页成功，不会让它紧接着加载下一页
     */
    private boolean mIsLoading;

    /**
     * 是否已加载完全部数据
     */
    private boolean mIsLoadOver;
    /**
     * 是否已经触底了
     */
    private boolean mIsTouchBottom;

    /**
     * 是否支持预加载
     *
     * @param is
     */
    public void setIsSupportPreload(boolean is) {
        mIsSurpportPreload = is;
    }

    public void setPreloadThreshoud(int threshoud) {
        mVisibleThreshoud = threshoud;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setOnTouchBottomListener(OnTouchBottomListener listener) {
        mOnTouchBottomListener = listener;
    }

    /**
     * true re-arms both latches; false sets them so neither callback can fire. Both latches start
     * false, so the first page needs no call.
     */
    public void setIsLoadMoreEnable(boolean is) {
        mIsLoading = !is;
        mIsTouchBottom = !is;
    }

    /**
     * While true, onScrolled and checkLoadMore do nothing beyond forwarding.
     */
    public void setIsLoadOver(boolean is) {
        mIsLoadOver = is;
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
        // dy > 0 means the content moved toward its end in any orientation. dx > 0 runs the check
        // only for a horizontal LinearLayoutManager, so a horizontal staggered grid is never
        // checked from this method.
        boolean isUpward = dy > 0;
        if (!mIsLoadOver && isUpward) {
            checkLoadMore(recyclerView);
        } else if (!mIsLoadOver && dx > 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutMgr = (LinearLayoutManager) layoutManager;
                if (linearLayoutMgr.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    checkLoadMore(recyclerView);
                }
            }
        }
    }

    /**
     * 最后显示的item的position等于所有item总数的话，这时回调
     * 
     * @param recyclerView
     */
    public void checkLoadMore(RecyclerView recyclerView) {
        // Public, so it can also be called without a scroll; the mIsLoadOver test here makes a
        // direct call respect it too. Both branches call getAdapter().getItemCount() directly, so
        // an adapter must be set.
        if (!mIsLoadOver) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (layoutManager instanceof LinearLayoutManager) {// 支持LinearLayoutMgr和GridLayoutMgr
                LinearLayoutManager linearLayoutMgr = (LinearLayoutManager) layoutManager;
                int firstVisibleItem = linearLayoutMgr.findFirstVisibleItemPosition();
                int lastVisibleItem = linearLayoutMgr.findLastVisibleItemPosition();
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                if (!mIsLoading) {
                    if (mIsSurpportPreload) {
                        // Example: with 20 items and a threshold of 5, loading starts once the
                        // last visible position reaches 15.
                        boolean isReachThreshoud = lastVisibleItem >= totalItemCount - mVisibleThreshoud;
                        if (totalItemCount > 0 && isReachThreshoud) {
                            // if true, it means that user is reaching the end of
                            // list view.
                            mIsLoading = true;
                            onLoadMoreItems();
                        }
                    } else if (totalItemCount > 0
                            && lastVisibleItem == totalItemCount - 1) {// 到底前一页了
                        // Without preload, loading starts only when the final adapter position is
                        // visible.
                        mIsLoading = true;
                        onLoadMoreItems();
                    }
                }
                // The bottom check runs even while mIsLoading is set, and fires only once until
                // setIsLoadMoreEnable(true).
                if (!mIsTouchBottom) {
                    if (totalItemCount > 0 && lastVisibleItem == totalItemCount - 1) {// 触底了
                        mIsTouchBottom = true;
                        if (mOnTouchBottomListener != null) {
                            mOnTouchBottomListener.onTouchBottom();
                        }
                    }
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredLayoutMgr = (StaggeredGridLayoutManager) layoutManager;
                // Staggered grids report one position per span, so arrays sized by the span count
                // are filled, and the largest last position stands for the whole list.
                int[] firstVisibleArray = new int[staggeredLayoutMgr.getSpanCount()];
                firstVisibleArray = staggeredLayoutMgr.findFirstVisibleItemPositions(firstVisibleArray);
                int[] lastVisibleArray = new int[staggeredLayoutMgr.getSpanCount()];
                lastVisibleArray = staggeredLayoutMgr.findLastVisibleItemPositions(lastVisibleArray);
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                // Example: spans reporting last positions 17 and 19 with 20 items give 19, which
                // is both the bottom and, for any threshold of 1 or more, the preload point.
                int lastVisibleItem = getMaxPosition(lastVisibleArray);
                if (!mIsLoading) {
                    if (mIsSurpportPreload) {
                        // Any span reaching the threshold is enough to start loading.
                        boolean isReachThreshoud = lastVisibleItem >= totalItemCount - mVisibleThreshoud;
                        if (totalItemCount > 0 && isReachThreshoud) {
                            // if true, it means that user is reaching the end of
                            // list view.
                            mIsLoading = true;
                            onLoadMoreItems();
                        }
                    } else if (totalItemCount > 0
                            && lastVisibleItem == totalItemCount - 1) {// 到底前一页了
                        mIsLoading = true;
                        onLoadMoreItems();
                    }
                }
                if (!mIsTouchBottom) {
                    if (totalItemCount > 0
                            && lastVisibleItem == totalItemCount - 1) {// 触底了
                        mIsTouchBottom = true;
                        if (mOnTouchBottomListener != null) {
                            mOnTouchBottomListener.onTouchBottom();
                        }
                    }
                }
            }
        }
    }

    private static int getMaxPosition(int[] positions) {
        // Starting at NO_POSITION (-1), an empty array or spans with nothing visible yield -1,
        // which never equals the last position of a non-empty adapter.
        int max = RecyclerView.NO_POSITION;
        for (int position : positions) {
            max = Math.max(max, position);
        }
        return max;
    }

    /**
     * Callers set mIsLoading before this, so the latch holds even when no listener is registered.
     */
    private void onLoadMoreItems() {
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * 加载下一页的回调
     *
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * 列表滚到底触发的回调
     *
     */
    public interface OnTouchBottomListener {
        void onTouchBottom();
    }

}
