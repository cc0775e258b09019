/*
 * Wraps one ImConversation with an operation, ADD or UPDATE. The single-argument constructor
 * leaves operate at its initializer 0, which equals ADD.
 */
package com.in66.inchat.delegate.event;

import com.in66.inchat.delegate.im.bean.ImConversation;

public class ImConversationEvent {

    public static final int ADD = 0;
    public static final int UPDATE = 1;
    public int operate = 0;
    public ImConversation imConversation;


    public ImConversationEvent(int operate, ImConversation imConversation) {
        this.operate = operate;
        this.imConversation = imConversation;
    }

    public ImConversationEvent(ImConversation imConversation) {
        this.imConversation = imConversation;
    }
}
