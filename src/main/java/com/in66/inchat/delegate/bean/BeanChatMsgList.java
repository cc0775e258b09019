/*
 * Serializable wrapper whose data holds a ChatMsg list; instanceChatMsgList returns a new
 * ChatMsgList whose msg_list is still null.
 */
package com.in66.inchat.delegate.bean;

import java.io.Serializable;
import java.util.List;

public class BeanChatMsgList implements Serializable {
    public ChatMsgList data;

    public static ChatMsgList instanceChatMsgList() {
        return new ChatMsgList();
    }

    public static class ChatMsgList implements Serializable {
        public List<ChatMsg> msg_list;
    }
}
