/*
 * Carries one public boolean, isScroll, set by the constructor and still writable.
 */
package com.bellaza.lib.cityparty.component.multipleview.helper;

public class TagAnimEvent {
    public boolean isScroll;

    public TagAnimEvent(boolean isScroll){
        this.isScroll = isScroll;
    }

}
