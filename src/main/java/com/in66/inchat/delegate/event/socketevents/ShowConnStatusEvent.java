/*
 * Holds a connection status string and a dest string; the constructor neither checks nor changes
 * either one.
 */
package com.in66.inchat.delegate.event.socketevents;

/**
 * socket链接状态event,显示连接状态
 */

public class ShowConnStatusEvent {

    public String status;
    public String dest;

    public ShowConnStatusEvent(String status, String dest) {
        this.status = status;
        this.dest = dest;
    }
}
