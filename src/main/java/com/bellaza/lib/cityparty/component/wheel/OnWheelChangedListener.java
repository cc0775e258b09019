package com.bellaza.lib.cityparty.component.wheel;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel value is changed
 * by scrolling
 */
public interface OnWheelChangedListener {
    
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
