package com.bellaza.lib.cityparty.delegate.event.chat;

import com.in66.lib.in.chat.bean.msg.ImCustomMsg;

/**
 * Sticky event carrying a custom card that the chat input sends along with the next message.
 */
public class ChatMsgCustomEvent {
    public ImCustomMsg.ImCustomData data;

    public ChatMsgCustomEvent(ImCustomMsg.ImCustomData data) {
        this.data = data;
    }
}
