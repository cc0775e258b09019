package com.in66.inchat.delegate.event;

/**
 * diss dialog 事件
 */
public class DismissDialogEvent {

    /**
     * Carries no data; posting the event alone closes the dialog.
     */
    public DismissDialogEvent() {
    }
}
