/*
 * Event carrying a total unread count as a long, set when constructed.
 */
package com.in66.lib.in.chat.event;

public class ImUpdateTotalUnreadlNumEvent {
    public long unreadNum;
    public ImUpdateTotalUnreadlNumEvent(long unreadNum) {
        this.unreadNum = unreadNum;
    }
}
