package com.in66.inchat.delegate.widget.wheel;

/**
 * Started and finished bracket a scroll. In between, doing reports the running total offset and
 * the latest step.
 */
public interface OnWheelScrollListener
{
	/**
	 * Callback method to be invoked when scrolling started.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);

	/**
	 * Callback method to be invoked when list of items scrolled.
	 * 
	 * @param wheel
	 *            the wheel view
	 * @param totalScrollY
	 *            total scroll y
	 * @param distanceY
	 *            the scroll y at this time
	 */
	void onScrollingDoing(WheelView wheel, int totalScrollY, float distanceY);
}
