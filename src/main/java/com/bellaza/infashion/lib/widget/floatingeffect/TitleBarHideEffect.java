/*
 * Slides a title bar out of sight or back into view by changing its top margin as a finger drags,
 * keeping the margin between minus the bar's measured height and zero. A finger-move source calls
 * onDown, onMove and onUp in that order for each gesture. onMove shifts the margin by most of each
 * drag step, and onUp animates the bar to whichever end is nearer. The optional listener hears
 * when the bar reaches fully hidden or fully shown, and the direction of each partial move.
 * setTitleView must be called first, with a view whose layout params are MarginLayoutParams.
 */
package com.bellaza.infashion.lib.widget.floatingeffect;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class TitleBarHideEffect implements OnFingerMoveListener {

	/**
	 * Optional; every notification checks it for null first.
	 */
	private OnStateChangeListener mListener;
	private final String TAG = TitleBarHideEffect.class.getSimpleName();
	public View mTitleView;
	/**
	 * Cached measured height of the title view, refreshed at the start of every gesture callback
	 * so a layout change is picked up.
	 */
	private int mTitleHeight;

	private Context mContext;

	public TitleBarHideEffect(Context context) {
		mContext = context;
	}

	public interface OnStateChangeListener {
		void onTouchUpContinue();

		void onTouchDownContinue();

		void onTouchMove(boolean upward);// true表示向上，false表示向下
	}

	public void setOnStateChangeListener(OnStateChangeListener l) {
		mListener = l;
	}

	public void setTitleView(View titleBar) {
		mTitleView = titleBar;
	}

	/**
	 * Snaps the bar fully into view at once, with no animation and no listener callback.
	 */
	public void show() {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTitleView.getLayoutParams();
		lp.topMargin = 0;
		mTitleView.setLayoutParams(lp);
	}

	@Override
	public void onMove(float delta, float distantsFromOrigin) {
		// Damps the drag, so a 10 px finger step moves the bar 8 px.
		delta *= 0.8F;
		if (mTitleHeight != mTitleView.getMeasuredHeight()) {
			mTitleHeight = mTitleView.getMeasuredHeight();
		}
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTitleView.getLayoutParams();
		int srcTopMargin = lp.topMargin;
		int targetTopMargin = lp.topMargin + (int) delta;
		// Example: height 120, margin -100, delta -30 becomes -24, giving -124, which clamps to
		// -120 and reports continueUp; this fires on every further upward move, not just once.
		if (targetTopMargin < -mTitleHeight) {
			targetTopMargin = -mTitleHeight;// 使得退至标题栏正好不见（无缝）
			continueUp();
		} else if (targetTopMargin > 0) {
			targetTopMargin = 0;// 使得退至标题栏正好显示（无缝）
			continueDown();
		} else {
			// A negative delta means the finger is moving up, which pushes the bar further out of
			// sight.
			continueMove(delta < 0);
		}
		// Skips setLayoutParams, and the relayout it triggers, when clamping left the margin
		// unchanged.
		if (srcTopMargin != targetTopMargin) {
			lp.topMargin = targetTopMargin;
			mTitleView.setLayoutParams(lp);
		}
	}

	@Override
	public void onDown() {
		if (mTitleHeight != mTitleView.getMeasuredHeight()) {
			mTitleHeight = mTitleView.getMeasuredHeight();
		}
	}

	@Override
	public void onUp() {
		if (mTitleHeight != mTitleView.getMeasuredHeight()) {
			mTitleHeight = mTitleView.getMeasuredHeight();
		}
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTitleView.getLayoutParams();
		int srcTopMargin = lp.topMargin;
		if (srcTopMargin == 0 || srcTopMargin == -mTitleHeight) {// 已复位或已退出title，则不必做任何操作
			return;
		}
		// Integer halfway point: with height 120 the threshold is -60, so margin -61 animates to
		// hidden and -60 animates back to shown.
		if (srcTopMargin < -mTitleHeight / 2) {
			animate(srcTopMargin, -mTitleHeight, true);
		} else {
			animate(srcTopMargin, 0, false);
		}
	}

	/**
	 * 
	 * @param isTowardTop true为向上移，false为向下移
	 */
	private void animate(final int src, final int dst, final boolean isTowardTop) {
		ValueAnimator animator = ValueAnimator.ofInt(src, dst);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Rebuilds the margin from the interpolated fraction and the captured ends, so the
				// last frame lands exactly on dst.
				int margin = src + (int) (animation.getAnimatedFraction() * (dst - src));
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mTitleView.getLayoutParams();
				int topMargin = lp.topMargin;
				lp.topMargin = margin;
				mTitleView.setLayoutParams(lp);
			}
		});
		animator.start();

		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Reports the settled end state once the 200 ms snap finishes.
				if (isTowardTop) {
					if (mListener != null) {
						mListener.onTouchUpContinue();
					}
				} else {
					if (mListener != null) {
						mListener.onTouchDownContinue();
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	private void continueUp() {
		if (mListener != null) {
			mListener.onTouchUpContinue();
		}
	}

	private void continueDown() {
		if (mListener != null) {
			mListener.onTouchDownContinue();
		}
	}

	private void continueMove(boolean upward) {
		if (mListener != null) {
			mListener.onTouchMove(upward);
		}
	}

}
