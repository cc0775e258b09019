package com.in66.inchat.lib.widget.backswipe;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.in66.inchat.lib.base.activity.BaseActivity;

/**
 * Activity that closes when the user drags from the left edge to the right, further than a third
 * of the window width; onBackFinished runs after such a swipe has finished it.
 */
public class SwipeBackActivity extends BaseActivity {
	private float mDownX = -1;
	private boolean mSwipeBackEnable = true;

	public void setSwipeBackEnable(boolean enable) {
		mSwipeBackEnable = enable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mSwipeBackEnable) {
			int edge = ViewConfiguration.get(this).getScaledEdgeSlop() * 2;
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					mDownX = ev.getX() <= edge ? ev.getX() : -1;
					break;
				case MotionEvent.ACTION_UP:
					if (mDownX >= 0 && ev.getX() - mDownX > getWindow().getDecorView().getWidth() / 3f) {
						mDownX = -1;
						finish();
						onBackFinished();
						return true;
					}
					mDownX = -1;
					break;
				case MotionEvent.ACTION_CANCEL:
					mDownX = -1;
					break;
				default:
					break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** Called after a swipe from the edge has finished the activity. */
	public void onBackFinished() {
	}
}
