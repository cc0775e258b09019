/*
 * Adds preloading to a RecyclerView and forwards scroll callbacks to an optional outer listener.
 * On each scroll with positive dy it asks a linear or staggered layout manager for the last
 * visible position. When that position comes within the threshold of the adapter's end, onLoadMore
 * fires and mIsLoading latches. Reaching the final item fires onTouchBottom once, through
 * mIsTouchBottom. setIsLoadMoreEnable(true) re-arms both latches, and setIsLoadOver(true) stops
 * all checks.
 */
package com.in66.inchat.delegate.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class PreloadRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
  private final String TAG = PreloadRecyclerOnScrollListener.class.getSimpleName();

  // Outer listener that scroll events are forwarded to.
  private RecyclerView.OnScrollListener mOnScrollListener;

  // Preload when the last visible item is within [mVisibleThreshoud] of the end.
  private int mVisibleThreshoud = 1;

  private OnLoadMoreListener mOnLoadMoreListener;

  /**
   * Each latch is set when its callback fires, and its check is skipped while the latch is true.
   */
  private boolean mIsLoading;
  private boolean mIsLoadOver;
  private boolean mIsTouchBottom;

  public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
    mOnScrollListener = onScrollListener;
  }

  public void setPreloadThreshoud(int threshoud) {
    mVisibleThreshoud = threshoud;
  }

  public void setOnLoadMoreListener(OnLoadMoreListener listener) {
    mOnLoadMoreListener = listener;
  }

  /**
   * true clears both latches so the next qualifying scroll can fire again; false sets them and
   * silences both callbacks.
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
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    // Forward to the outer listener.
    if (mOnScrollListener != null) {
      mOnScrollListener.onScrollStateChanged(recyclerView, newState);
    }
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    // Forward to the outer listener.
    if (mOnScrollListener != null) {
      mOnScrollListener.onScrolled(recyclerView, dx, dy);
    }

    // Only scrolls with positive dy, toward later items, are checked. A layout manager of any
    // other type matches neither branch and triggers nothing.
    boolean isUpward = (dy > 0);
    if (!mIsLoadOver && isUpward) {

      RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
      // LinearLayoutManager
      if (layoutManager instanceof LinearLayoutManager) {
        LinearLayoutManager linearLayoutMgr = (LinearLayoutManager) layoutManager;

        // Get First Visible Position.
        linearLayoutMgr.findFirstVisibleItemPosition();

        // Get Last Visible Position.
        int lastVisibleItem = linearLayoutMgr.findLastVisibleItemPosition();

        // An adapter must be attached, since getItemCount is called on it directly.
        int totalItemCount = recyclerView.getAdapter().getItemCount();

        // To Load
        if (!mIsLoading) {
          // Example: with 30 items and a threshold of 5, loading triggers once the last visible
          // position is 25 or more.
          boolean isReachThreshoud = (lastVisibleItem >= (totalItemCount - mVisibleThreshoud)) ? true : false;
          if (totalItemCount > 0 && isReachThreshoud) {
            mIsLoading = true;
            onLoadMoreItems();
          }
        }

        // The last-item check does not depend on the load latch, so both callbacks can fire on the
        // same scroll.
        if (!mIsTouchBottom && totalItemCount > 0 && lastVisibleItem == (totalItemCount - 1)) {
          mIsTouchBottom = true;
          if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onTouchBottom();
          }
        }
      }
      // StaggeredGridLayoutManager
      else if (layoutManager instanceof StaggeredGridLayoutManager) {
        StaggeredGridLayoutManager staggeredLayoutMgr = (StaggeredGridLayoutManager) layoutManager;

        // Get First Visible Position.
        staggeredLayoutMgr.findFirstVisibleItemPositions(new int[staggeredLayoutMgr.getSpanCount()]);

        // Get Last Visible Position.
        int[] lastVisibleArray = new int[staggeredLayoutMgr.getSpanCount()];
        // The layout manager gives one last-visible position per span, and the largest of them is
        // the item furthest down.
        lastVisibleArray = staggeredLayoutMgr.findLastVisibleItemPositions(lastVisibleArray);

        int totalItemCount = recyclerView.getAdapter().getItemCount();

        // To Load
        if (!mIsLoading) {
          // Triggers when any span's last visible position is within the threshold of the end.
          boolean isReachThreshoud = getMaxPosition(lastVisibleArray) >= (totalItemCount - mVisibleThreshoud);
          if (totalItemCount > 0 && isReachThreshoud) {
            mIsLoading = true;
            onLoadMoreItems();
          }
        }

        // Is touch bottom.
        if (!mIsTouchBottom && (totalItemCount > 0 && getMaxPosition(lastVisibleArray) == totalItemCount - 1)) {
          mIsTouchBottom = true;
          if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onTouchBottom();
          }
        }
      }
    }
  }

  /**
   * Returns the largest position, or NO_POSITION (-1) for an empty array or when every span
   * reports -1. Example: {12, 14, -1} gives 14.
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
