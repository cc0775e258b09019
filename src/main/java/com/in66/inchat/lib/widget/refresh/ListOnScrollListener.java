/*
 * Forwards AbsListView scroll events to an optional delegate and, whenever the scroll state
 * changes, decides whether to ask for more items and whether to report that the last row is
 * visible. mIsLoading and mIsTouchBottom work as latches: once set they block further callbacks
 * until setIsLoadMoreEnable(true) clears them, and setIsLoadOver(true) stops both checks.
 */
package com.in66.inchat.lib.widget.refresh;

import android.widget.AbsListView;
import android.widget.ListView;

public class ListOnScrollListener  implements AbsListView.OnScrollListener {

    private final String TAG = ListOnScrollListener.class.getSimpleName();
    private boolean                     mIsSurpportPreload;
    private boolean                     mIsSupportFooterRefresh;
    /**
     * How many rows from the end preloading starts; the default of 1 waits for the last row.
     */
    private int                         mVisibleThreshoud = 1;
    private boolean                     mIsLoading;
    private boolean                     mIsLoadOver;

    private boolean                     mIsTouchBottom;
    private AbsListView.OnScrollListener mOnScrollListener;
    private OnLoadMoreListener          mOnLoadMoreListener;
    private OnTouchBottomListener       mOnTouchBottomListener;

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public interface OnTouchBottomListener{
        public void onTouchBottom();
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }

    /**
     * 是否支持预加载
     */
    public void setIsSupportPreload(boolean is) {
        mIsSurpportPreload = is;
    }

    /**
     * 是否支持上拉刷新
     */
    public void setIsSupportFooterRefresh(boolean supportFooterRefresh) {
        mIsSupportFooterRefresh = supportFooterRefresh;
    }

    /**
     * 预加载阈值设置
     */
    public void setPreloadThreshoud(int threshoud) {
        this.mVisibleThreshoud = threshoud;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mOnLoadMoreListener = listener;
    }

    public void setOnTouchBottomListener(OnTouchBottomListener listener) {
        this.mOnTouchBottomListener = listener;
    }

    /**
     * 设置是否开启自动加载
     */
    public void setIsLoadMoreEnable(boolean is) {
        // true clears both latches so the next scroll state change can fire again; false sets them
        // and blocks both callbacks.
        this.mIsLoading = !is;
        this.mIsTouchBottom = !is;
    }

    /**
     * set is load over
     */
    public void setIsLoadOver(boolean is) {
        this.mIsLoadOver = is;
    }

    private void onLoadMoreItems() {
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
        // Checked only on scroll state changes, not in onScroll, so a load is requested when a
        // scroll begins or settles rather than on every scroll step.
        int lastVisibleItem = view.getLastVisiblePosition();
        // 总数据的数量
        int allItemCount = view.getCount();
        // 头部和尾部的数量
        int headerAndFooterCount = 0;
        if(view instanceof  ListView){
            headerAndFooterCount  += ((ListView) view).getHeaderViewsCount();
            headerAndFooterCount  += ((ListView) view).getFooterViewsCount();
        }
        // Header and footer rows are subtracted only for ListView; allItemCount and
        // lastVisibleItem still count them.
        int adapterItemCount = allItemCount - headerAndFooterCount;
        if(!mIsLoadOver){
            if (!mIsLoading) {
                if (mIsSurpportPreload) {
                    // Example: 20 rows including headers and footers and a threshold of 3 fire
                    // once the last visible position reaches 17.
                    boolean reachThreshoud =  lastVisibleItem >= allItemCount - mVisibleThreshoud;
                    if (adapterItemCount > 0 && reachThreshoud) {
                        mIsLoading = true;
                        onLoadMoreItems();
                    }
                } else if (mIsSupportFooterRefresh) {
                    // Unlike the other branches this accepts zero adapter rows, so it can fire
                    // when only header or footer rows exist and the last one is visible.
                    if (adapterItemCount>= 0 && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        mIsLoading = true;
                        onLoadMoreItems();
                    }
                } else if (adapterItemCount > 0 && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    mIsLoading = true;
                    onLoadMoreItems();
                }
            }


            // Independent of mIsLoading, so the bottom callback can fire in the same pass as a
            // load request.
            if (!mIsTouchBottom && adapterItemCount>0) {
                if (lastVisibleItem ==  (allItemCount - 1)) {
                    mIsTouchBottom = true;
                    if (mOnTouchBottomListener !=null) {
                        mOnTouchBottomListener.onTouchBottom();
                    }
                }
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
       if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
