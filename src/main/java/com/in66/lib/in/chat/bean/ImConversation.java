/*
 * Conversation list entry holding its unread count, the other party and the latest message.
 */
package com.in66.lib.in.chat.bean;

import com.in66.lib.in.chat.bean.msg.BaseImMsg;

public class ImConversation {
    public long unreadNum;
    public ImUserInfo userInfo;
    public BaseImMsg lastMsg;
}
