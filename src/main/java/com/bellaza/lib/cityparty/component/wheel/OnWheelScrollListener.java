package com.bellaza.lib.cityparty.component.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted method is called when the user touches wheel and starts scrolling.
 * When the user ends scrolling and the wheel starts the animation of settling to the item position,
 * the onScrollingFinished method is called
 */
public interface OnWheelScrollListener {

    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling finished.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
    
    
    /**
     * Callback method to be invoked while scrolling
     * 
     * @param wheel the wheel view whose state has changed.
     * @param offset Getting the offset
     * @param scale Getting the ratio for animation and stuff
     */
    void onScrollingDoing(WheelView wheel,int offset,float scale);
}
