package com.in66.inchat.delegate.widget.wheel;

/**
 * Receives the index of the tapped item rather than its view.
 */
public interface OnWheelClickedListener {
	/**
	 * Callback for tapping a wheel view item
	 * 
	 * @param wheel
	 * @param itemIndex
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
