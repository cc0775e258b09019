/*
 * Adds load-more to a RecyclerView and forwards scroll events to an optional outer listener. When
 * a scroll with positive dy leaves the final adapter item visible, it fires onLoadMore once.
 * mIsLoading latches after firing and blocks the whole check, so setIsLoadMoreEnable(true) must be
 * called after each page to allow the next one. setIsLoadOver(true) ends loading for good until it
 * is set back to false.
 */
package com.in66.inchat.delegate.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class RecyclerOnScrollListener extends RecyclerView.OnScrollListener {
  private final String TAG = RecyclerOnScrollListener.class.getSimpleName();

  // Outer listener that scroll events are forwarded to.
  private RecyclerView.OnScrollListener mOnScrollListener;

  private OnLoadMoreListener mOnLoadMoreListener;

  private boolean mIsLoading;
  private boolean mIsLoadOver;

  public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
    mOnScrollListener = onScrollListener;
  }

  public void setOnLoadMoreListener(OnLoadMoreListener listener) {
    mOnLoadMoreListener = listener;
  }

  /**
   * true clears the latch; false blocks loading until a later true.
   */
  public void setIsLoadMoreEnable(boolean is) {
    mIsLoading = !is;
  }

  public void setIsLoadOver(boolean is) {
    mIsLoadOver = is;
  }

  public interface OnLoadMoreListener {
    void onLoadMore();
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

    boolean isUpward = (dy > 0);
    // The latch is tested first, so no layout queries run while a load is pending. Any layout
    // manager other than linear or staggered is ignored.
    if (!mIsLoading && !mIsLoadOver && isUpward) {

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
        if (lastVisibleItem == (totalItemCount - 1)) {
          mIsLoading = true;
          onLoadMoreItems();
        }
      }
      // StaggeredGridLayoutManager
      else if (layoutManager instanceof StaggeredGridLayoutManager) {
        StaggeredGridLayoutManager staggeredLayoutMgr = (StaggeredGridLayoutManager) layoutManager;

        // Get First Visible Position.
        staggeredLayoutMgr.findFirstVisibleItemPositions(new int[staggeredLayoutMgr.getSpanCount()]);

        // Get Last Visible Position.
        int[] lastVisibleArray = new int[staggeredLayoutMgr.getSpanCount()];
        lastVisibleArray = staggeredLayoutMgr.findLastVisibleItemPositions(lastVisibleArray);

        int totalItemCount = recyclerView.getAdapter().getItemCount();
        // To Load
        if (getMaxPosition(lastVisibleArray) == (totalItemCount - 1)) {
          mIsLoading = true;
          onLoadMoreItems();
        }
      }
    }
  }

  /**
   * Returns the largest position across spans, or NO_POSITION (-1) when the array is empty or
   * every entry is -1.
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
