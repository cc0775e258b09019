/*
 * Pairs a flag for showing the number label with the unread number to display.
 */
package com.bellaza.lib.cityparty.delegate.event.main;

/**
 * Description:未读消息事件
 */
public class MessageUnReadNumEvent {

    public boolean showNumLabel;

    public int number;

    public MessageUnReadNumEvent(boolean showNumLabel, int number) {

        this.showNumLabel = showNumLabel;
        this.number = number;
    }
}
