/*
 * Carries a list of ChatMsg objects, keeping the caller's list reference as given.
 */
package com.in66.inchat.delegate.event;

import com.in66.inchat.delegate.bean.ChatMsg;

import java.util.List;

public class ImTriggerMsgEvent {

    public List<ChatMsg> msgList;

    public ImTriggerMsgEvent(List<ChatMsg> msgList) {
        this.msgList = msgList;
    }
}
