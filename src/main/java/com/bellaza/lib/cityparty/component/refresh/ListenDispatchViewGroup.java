/*
 * ViewGroup base that watches touches in dispatchTouchEvent without consuming them, reporting
 * down, up and vertical finger movement to an OnFingerMoveListener. Each move is compared with the
 * previous raw position, and moves MathUtil judges mostly horizontal are passed on without a
 * callback. Every event still reaches the normal dispatch.
 */
package com.bellaza.lib.cityparty.component.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public abstract class ListenDispatchViewGroup extends ViewGroup {

	private final String TAG = ListenDispatchViewGroup.class.getSimpleName();
	
	private float mRecentY;

	public ListenDispatchViewGroup(Context context) {
		super(context);
	}

	public ListenDispatchViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListenDispatchViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private OnFingerMoveListener mOnFingerMoveListener;
	public void setOnFingerMoveListener(OnFingerMoveListener l){
		mOnFingerMoveListener=l;
	};
	
	/**
	 * Only stored and exposed here; dispatchTouchEvent does not read it.
	 */
	private boolean mIsIntercept;
	
	public void setIsInterceptEvent(boolean is){
		mIsIntercept=is;
	}
	
	public boolean isInterceptEvent() {
		return mIsIntercept;
	}

	/**
	 * 下拉刷新滑动过去的总距离
	 */
	private float mTotalMoveDownDis;
	private float mLastY;
	private float mRecentX;
	private float mRecentY2;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// A move of zero distance gives a NaN angle that rounds to 0, so it counts as
			// horizontal. Updating mRecentY here keeps vertical drift during a horizontal move out
			// of the next reported step.
			if (MathUtil.getMotionOrientation(ev.getRawX(), mRecentX, ev.getRawY(), mRecentY2)) {
				mRecentX = ev.getRawX();
				mRecentY = mRecentY2 = ev.getRawY();
				return super.dispatchTouchEvent(ev);
			} else {
				mRecentX = ev.getRawX();
				mRecentY2 = ev.getRawY();
			}
			
			float nowY = ev.getRawY();
			// 0 means no start point yet, and UP and CANCEL reset to it. Example: down at 100,
			// then a move to 130 reports (30, 30), then a move to 125 reports (-5, 25).
			if (mLastY == 0)
				mLastY = nowY;
			// Get the delta distance.
			float distanceY = nowY - mRecentY;
			mTotalMoveDownDis = nowY - mLastY;
			if(mOnFingerMoveListener!=null){
				mOnFingerMoveListener.onMove(distanceY, mTotalMoveDownDis);
			}
			mRecentY = nowY;
			break;
		case MotionEvent.ACTION_DOWN:
			mLastY = mRecentY = mRecentY2 = ev.getRawY();
			mRecentX = ev.getRawX();
			if(mOnFingerMoveListener!=null){
				mOnFingerMoveListener.onDown();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = 0;
			mRecentY = 0;
			mTotalMoveDownDis = 0;
			if(mOnFingerMoveListener!=null){
				mOnFingerMoveListener.onUp();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public interface OnFingerMoveListener{
		void onDown();
		void onUp();
		void onMove(float distanceY, float totalY);
	}

}
