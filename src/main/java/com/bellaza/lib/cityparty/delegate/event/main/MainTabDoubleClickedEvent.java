/*
 * Carries the index of the tab named in tabIndex, set by the constructor.
 */
package com.bellaza.lib.cityparty.delegate.event.main;

/**
 * Description:双击tab事件
 */
public class MainTabDoubleClickedEvent {

    public int tabIndex;

    public MainTabDoubleClickedEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
