/*
 * Wraps an AbsListView scroll listener and forwards every event to an optional outer listener. On
 * each scroll-state change it checks how close the last visible row is to the end. Two one-shot
 * flags gate the callbacks: once onLoadMore or onTouchBottom fires, it stays silent until
 * setIsLoadMoreEnable(true) clears both flags. setIsLoadOver(true) stops all checks. Callers
 * therefore re-enable loading after each page arrives.
 */
package com.in66.inchat.delegate.listener;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

public class PreloadListOnScrollListener implements AbsListView.OnScrollListener {
  private final String TAG = PreloadListOnScrollListener.class.getSimpleName();

  // Outer listener that scroll events are forwarded to.
  private OnScrollListener mOnScrollListener;

  // Preload when the last visible item is within [mVisibleThreshoud] of the end.
  private int mVisibleThreshoud = 1;

  private OnLoadMoreListener mOnLoadMoreListener;

  private boolean mIsLoading;
  private boolean mIsLoadOver;
  private boolean mIsTouchBottom;

  public void setOnScrollListener(OnScrollListener onScrollListener) {
    mOnScrollListener = onScrollListener;
  }

  public void setPreloadThreshoud(int threshoud) {
    mVisibleThreshoud = threshoud;
  }

  public void setOnLoadMoreListener(OnLoadMoreListener listener) {
    mOnLoadMoreListener = listener;
  }

  /**
   * Passing true clears both flags so they can fire again. Passing false sets them, which blocks
   * both callbacks until a later true.
   */
  public void setIsLoadMoreEnable(boolean is) {
    mIsLoading = !is;
    mIsTouchBottom = !is;
  }

  public void setIsLoadOver(boolean is) {
    mIsLoadOver = is;
  }

  public interface OnLoadMoreListener {
    void onLoadMore();
    void onTouchBottom();
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // Forward to the outer listener.
    if (mOnScrollListener != null) {
      mOnScrollListener.onScrollStateChanged(view, scrollState);
    }

    // Calculate my position and compare with threshoud.
    int lastVisibleItem = view.getLastVisiblePosition();
    // getCount includes header and footer rows, so they are subtracted to tell whether the adapter
    // itself holds any items.
    int allItemCount = view.getCount();
    int headerAndFooterCount = 0;
    if (view instanceof ListView) {
      headerAndFooterCount += ((ListView) view).getHeaderViewsCount();
      headerAndFooterCount += ((ListView) view).getFooterViewsCount();
    }
    int adapterItemCount = allItemCount - headerAndFooterCount;

    if (!mIsLoadOver) {
      if (!mIsLoading) {
        // The comparison uses the full count, headers and footers included. Example: with 20 rows
        // and a threshold of 1, loading triggers once the last visible position reaches 19.
        boolean isReachThreshoud = (lastVisibleItem >= (allItemCount - mVisibleThreshoud)) ? true : false;
        if (adapterItemCount > 0 && isReachThreshoud) {
          mIsLoading = true;
          onLoadMoreItems();
        }
      }

      // Fires only when the very last row is visible, which is a footer if one exists. This check
      // runs independently of the load flag.
      if (!mIsTouchBottom && adapterItemCount > 0 && (lastVisibleItem == allItemCount - 1)) {
        mIsTouchBottom = true;
        if (mOnLoadMoreListener != null) {
          mOnLoadMoreListener.onTouchBottom();
        }
      }
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Forward to the outer listener.
    if (mOnScrollListener != null) {
      mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
  }

  private void onLoadMoreItems() {
    if (mOnLoadMoreListener != null) {
      mOnLoadMoreListener.onLoadMore();
    }
  }
}
