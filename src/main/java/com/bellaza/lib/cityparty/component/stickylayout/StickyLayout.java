/*
 * Vertical container whose top view scrolls away before its list does. As a nested-scrolling
 * parent it takes the child's vertical pre-scrolls and pre-flings until the top view is fully
 * hidden, or, going down, until the child reaches its own top. The offset is clamped to the range
 * from 0 to mTopViewHeight, and flings run on an OverScroller stepped by computeScroll. Touches
 * that start on the frozen view, and nested scrolls from children tagged "Horizontal", are not
 * taken here, and an enclosing SwipeRefreshLayoutIn and ViewPager are asked not to intercept them.
 * A listener receives the offset and its maximum on each pre-scroll and each scroll stop.
 */
package com.bellaza.lib.cityparty.component.stickylayout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.bellaza.lib.cityparty.component.R;
import com.bellaza.lib.cityparty.component.refresh.SwipeRefreshLayoutIn;

public class StickyLayout extends LinearLayout implements NestedScrollingParent {

	private final static String TAG = "StickyLayout";
	private OverScroller mScroller;
	private OnScrollListener mOnScrollListener;

	private View mTop;
	private View mListContainer;
	private View mFrozenView;
	private int mTopViewHeight;
	private boolean mIsDisableIntercept;

	public StickyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mScroller = new OverScroller(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (mFrozenView != null) {
				Rect rect = new Rect();
				mFrozenView.getGlobalVisibleRect(rect);
				// This decides interception for the whole gesture, and the flag is cleared only on
				// up or cancel.
				mIsDisableIntercept = rect.contains((int) ev.getRawX(),
						(int) ev.getRawY());
				if (mIsDisableIntercept) {
					requestParentDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mIsDisableIntercept = false;
			requestParentDisallowInterceptTouchEvent(false);
			break;
		}
		return !mIsDisableIntercept && super.onInterceptTouchEvent(ev);
	}

	private void requestParentDisallowInterceptTouchEvent(boolean flag) {
		ViewParent parentParent = getParent();
		if (parentParent instanceof SwipeRefreshLayoutIn) {
			((SwipeRefreshLayoutIn)parentParent).disallowInterceptTouchEvent(flag);

			// Assumes the refresh layout has a parent, and looks for the ViewPager exactly two
			// levels above it.
			ViewParent grandParent = parentParent.getParent().getParent();
			if (grandParent instanceof ViewPager) { // 避免滑动冲突
				grandParent.requestDisallowInterceptTouchEvent(flag);
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mTop = findViewById(R.id.id_stickylayout_topview);
		mListContainer = findViewById(R.id.id_stickylayout_recyclerview);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mTop != null) {
			// The top view's measured height is the whole scroll range: scrolling by this much
			// hides it entirely.
			mTopViewHeight = mTop.getMeasuredHeight();
		}
		if (mListContainer != null) {
			ViewGroup.LayoutParams params = mListContainer.getLayoutParams();
			// The list container is made as tall as this layout, so it fills the view once the top
			// is hidden.
			params.height = getMeasuredHeight();
		}
	}


	@Override
	public boolean onStartNestedScroll(View child, View target, int axes) {
    	// Every nested scroll is accepted, but one from a child tagged "Horizontal" only blocks
    	// the outer refresh layout and pager.
    	final boolean isPageScroll = "Horizontal".equals(target.getTag());
		if (isPageScroll) { // 避免滑动冲突
			requestParentDisallowInterceptTouchEvent(true);
		}

		return true;
	}

	@Override
	public void onNestedScrollAccepted(View child, View target, int axes) {

	}

	@Override
	public void onStopNestedScroll(View target) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onStopScroll(getScrollY(), mTopViewHeight);
		}
	}


	@Override
	public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

	}

	public int getCurrentScrollY() {
		return getScrollY();
	}


	/**
	 * 监听滚动更新
	 */
	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
    	final boolean isPageScroll = "Horizontal".equals(target.getTag());
		// Example: with a top height of 300 and scrollY at 120, an upward drag of dy=40 is
		// consumed here and moves scrollY to 160, and this continues until 300. A downward drag is
		// taken only once the child cannot scroll further up.
		final boolean hiddenTop = dy > 0 && getScrollY() < mTopViewHeight;
		final boolean showTop = dy < 0 && getScrollY() >= 0 && !ViewCompat.canScrollVertically(target, -1);

		if (mOnScrollListener != null) {
			// This is reported before scrolling, so the value lags by this event's dy.
			mOnScrollListener.onScroll(getScrollY(), mTopViewHeight);
		}

		if (!isPageScroll && ( hiddenTop || showTop)) {
			scrollBy(0, dy);
			consumed[1] = dy;
		}
	}

	@Override
	public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
		return false;
	}

	@Override
	public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
    	final boolean isPageScroll = "Horizontal".equals(target.getTag());
		// Do not fling the topView if we're at the bottom.
		if (isPageScroll || getScrollY() >= mTopViewHeight) return false;

		fling((int) velocityY);

		return true;
	}


	@Override
	public int getNestedScrollAxes() {
		return ViewCompat.SCROLL_AXIS_NONE;
	}

	public void fling(int velocityY) {
		// The fling is bounded to the range from 0 to mTopViewHeight, and invalidate starts the
		// computeScroll loop.
		mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, mTopViewHeight);

		invalidate();
	}

	@Override
	public void scrollTo(int x, int y) {
		// The clamp also bounds scrollBy, which goes through scrollTo.
		if (y < 0) {
			y = 0;
		}
		if (y > mTopViewHeight) {
			y = mTopViewHeight;
		}
		if (y != getScrollY()) {
			super.scrollTo(x, y);
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's current position and invalidates again until the
		// fling ends.
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			invalidate();
		}
	}

	/**
	 * 冰冻某个view，避免触摸此view引起StickyLayout跟随滑动
	 */
	public void setFrozenView(View view) {
		mFrozenView = view;
	}

	public interface OnScrollListener {
		/**
		 * 监听滑动事件
		 *
		 * @param curY     当前滚动的距离
		 * @param bottomMin 滚动允许的最大距离
		 */
		void onScroll(int curY, int bottomMin);

		void onStopScroll(int curY, int bottomMin);
	}
}
