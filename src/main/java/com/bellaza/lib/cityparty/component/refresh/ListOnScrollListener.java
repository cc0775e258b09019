/*
 * Wraps an AbsListView scroll listener to add paging. Each scroll-state change is forwarded to an
 * optional inner listener, then the last visible position decides whether to request the next page
 * and whether to report reaching the bottom. mIsLoading and mIsTouchBottom latch, so each callback
 * fires once until setIsLoadMoreEnable(true) clears them, and setIsLoadOver(true) stops both
 * checks.
 */
package com.bellaza.lib.cityparty.component.refresh;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

/**
 * 监听滚动方面的类
 * 
 */
public class ListOnScrollListener implements OnScrollListener{

	private final String TAG = ListOnScrollListener.class.getSimpleName();
	
	/**
	 * 是否支持预加载
	 */
	private boolean mIsSurpportPreload;
	/**
	 * Count of trailing positions that trigger preloading; with 20 positions and a threshold of 3,
	 * a last visible position of 17 or more triggers.
	 */
	private int mVisibleThreshoud = 1;
	
	private OnLoadMoreListener mOnLoadMoreListener;
	private OnScrollListener mOnScrollListener;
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
	 * 是否使用FooterRefresh
	 */
	private boolean mIsSupportFooterRefresh;
	public void setOnScrollListener(OnScrollListener onScrollListener){
		mOnScrollListener=onScrollListener;
	}
	
	/**
	 * 是否支持预加载
	 * @param is
	 */
	public void setIsSupportPreload(boolean is){
		mIsSurpportPreload=is;
	}
	
	/**
	 * 是否支持底部刷新 - 手动触发刷新控件
	 * @param is
	 */
	public void setIsSupportFooterRefresh(boolean is){
		mIsSupportFooterRefresh = is;
	}
	
	public void setPreloadThreshoud(int threshoud){
		mVisibleThreshoud=threshoud;
	}
	
	public void setOnLoadMoreListener(OnLoadMoreListener listener){
		mOnLoadMoreListener=listener;
	}
	
	public void setOnTouchBottomListener(OnTouchBottomListener listener){
		mOnTouchBottomListener=listener;
	}
	
	/**
	 * true clears both latches so loading and bottom reporting can fire again; false sets them,
	 * blocking both.
	 */
	public void setIsLoadMoreEnable(boolean is){
		mIsLoading=!is;
		mIsTouchBottom=!is;
	}
	
	public void setIsLoadOver(boolean is){
		mIsLoadOver=is;
	}
	

	private void onLoadMoreItems() {
		if(mOnLoadMoreListener!=null){
			mOnLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(mOnScrollListener!=null){
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
		// Checks run only on scroll-state changes, not in onScroll, so a position reached during a
		// fling is seen only when the state next changes.
		int lastVisibleItem=view.getLastVisiblePosition();
		int allItemCount=view.getCount();
		int headerAndFooterCount=0;
		if(view instanceof ListView){
			headerAndFooterCount+=((ListView)view).getHeaderViewsCount();
			headerAndFooterCount+=((ListView)view).getFooterViewsCount();
		}
		// allItemCount includes header and footer views, and the position checks compare against
		// it; adapterItemCount only tests for items, and the footer-button branch accepts zero.
		int adapterItemCount=allItemCount-headerAndFooterCount;
		
		if(!mIsLoadOver){
			if (!mIsLoading) {
				if(mIsSurpportPreload){
					// Preload, when enabled, takes priority over the footer and plain branches.
					boolean isReachThreshoud=lastVisibleItem>=allItemCount-mVisibleThreshoud;
					if (adapterItemCount>0 && isReachThreshoud) {
						// if true, it means that user is reaching the end
						// of list view.
						mIsLoading = true;
						onLoadMoreItems();
					}
				}
				else if (mIsSupportFooterRefresh) { // 使用按钮FooterView的逻辑
					if (adapterItemCount >= 0
							&& view.getLastVisiblePosition() == view.getCount() - 1) {// 到底前一页了
						mIsLoading = true;
						onLoadMoreItems();
					}
				} else {// 普通的到底加载更多的逻辑
					if (adapterItemCount > 0
							&& view.getLastVisiblePosition() == view.getCount() - 1) {// 到底前一页了
						mIsLoading = true;
						onLoadMoreItems();
					}
				}
			}
			// Bottom reporting runs independently of the loading branch, so one state change may
			// both load and report the bottom.
			if(!mIsTouchBottom){
				if(adapterItemCount>0 && lastVisibleItem==allItemCount-1){//触底了
					mIsTouchBottom=true;
					if(mOnTouchBottomListener!=null){
						mOnTouchBottomListener.onTouchBottom();
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(mOnScrollListener!=null){
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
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
