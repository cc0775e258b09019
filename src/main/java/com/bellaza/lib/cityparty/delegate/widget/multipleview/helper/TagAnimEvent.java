/*
 * Carries one flag, isScroll, fixed when the event is built.
 */
package com.bellaza.lib.cityparty.delegate.widget.multipleview.helper;

public class TagAnimEvent {

    public boolean isScroll;

    public TagAnimEvent(boolean bool) {
        isScroll = bool;
    }
}
