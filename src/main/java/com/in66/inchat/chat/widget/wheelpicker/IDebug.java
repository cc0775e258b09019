package com.in66.inchat.chat.widget.wheelpicker;

/**
 * Implemented by widgets that can switch debug behaviour on and off.
 */
public interface IDebug {
    /**
     * Turn on/off debug mode
     *
     * @param debug flag of debug mode
     */
    void setDebug(boolean debug);
}
