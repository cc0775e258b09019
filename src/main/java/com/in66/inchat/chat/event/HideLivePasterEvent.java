/*
 * Holds one public, mutable boolean flag that the constructor sets.
 */
package com.in66.inchat.chat.event;

public class HideLivePasterEvent {

    public boolean hide;

    public HideLivePasterEvent(boolean hide) {
        this.hide = hide;
    }
}
