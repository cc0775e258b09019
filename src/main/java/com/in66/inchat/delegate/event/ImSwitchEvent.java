/*
 * Carries one IM switch command in status, one of the codes 1000 to 1004; the constructor does not
 * check that range.
 */
package com.in66.inchat.delegate.event;

/**
 * 开启、关闭IM的Event
 */

public class ImSwitchEvent {

    public static final int OPEN = 1000;
    public static final int CLOSE = 1001;
    public static final int RESET = 1002;
    public static final int BACKGROUND = 1003;
    public static final int FOREGROUND = 1004;

    public int status;

    public ImSwitchEvent(int status) {
        this.status = status;
    }
}
