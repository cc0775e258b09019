/*
 * Event object carrying one conversation tid string, set when constructed.
 */
package com.in66.lib.in.chat.event;

public class ImCleanUnreadNumEvent {
    public String tid;
    public ImCleanUnreadNumEvent(String tid) {
        this.tid = tid;
    }
}
