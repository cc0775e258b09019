package com.in66.inchat.delegate.widget.wheel;

/**
 * Receives both the previous and the new current item, so listeners can compare them.
 */
public interface OnWheelChangedListener
{
	/**
	 * Notifies changing.
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed
	 * @param oldValue
	 *            the old value of current item
	 * @param newValue
	 *            the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
