/*
 * Holds the newly selected tab index in currTabIndex; the constructor sets only that field.
 */
package com.bellaza.lib.cityparty.delegate.event.main;

/**
 * Description:tab选中事件
 */
public class MainTabChangedEvent {

    int lastTabIndex;

    public int currTabIndex;

    public MainTabChangedEvent(int currTabIndex) {
        this.currTabIndex = currTabIndex;
    }

}
