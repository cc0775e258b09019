/*
 * Describes one change to a conversation, keyed by the operation code in operate. Each constructor
 * fills only the fields that its change needs and leaves the rest at Java defaults (null, 0 or
 * false). Codes 1 and 4 have named constants, while the unread-count constructors hard-code 2 and
 * the do-not-disturb constructor hard-codes 3.
 */
package com.in66.inchat.delegate.event;

import com.in66.inchat.delegate.im.bean.LastMsgBean;

/**
 * 会话状态变更event
 */
public class ConversationStatusChangedEvent {

    public static final int OPERATION_CLEAN_MESSAGE_UNREAD_COUNT = 1;   //清除未读记数

    public static final int OPERATION_DELETE_COMVERSATION = 4;   //删除会话

    public int operate; // 操作类型
    public String conversationId; // 操作对象id
    public int unReadCount;     // 未读数
    public boolean isMsgDisturb;     // 消息免打扰
    public boolean isMsgNoticeWillBeEmpty;
    public boolean isVoteActivityWillBeEmpty;
    public LastMsgBean lastMessage;
    public String ext;

    public ConversationStatusChangedEvent(int operate, String conversationId, int unReadCount) {
        this.operate = operate;
        this.conversationId = conversationId;
        this.unReadCount = unReadCount;
    }

    /**
     * Sets operate to 2 and leaves conversationId null, so this form names no single conversation.
     */
    public ConversationStatusChangedEvent(int unReadCount, boolean isMsgNoticeWillBeEmpty, boolean isVoteActivityWillBeEmpty) {
        this.operate = 2;
        this.unReadCount = unReadCount;
        this.isMsgNoticeWillBeEmpty = isMsgNoticeWillBeEmpty;
        this.isVoteActivityWillBeEmpty = isVoteActivityWillBeEmpty;
    }

    /**
     * Same code 2 as the three-argument form, and also carries the last message and an ext string.
     */
    public ConversationStatusChangedEvent(int unReadCount, boolean isMsgNoticeWillBeEmpty, boolean isVoteActivityWillBeEmpty, LastMsgBean last, String ext) {
        this.operate = 2;
        this.unReadCount = unReadCount;
        this.isMsgNoticeWillBeEmpty = isMsgNoticeWillBeEmpty;
        this.isVoteActivityWillBeEmpty = isVoteActivityWillBeEmpty;
        this.lastMessage = last;
        this.ext = ext;
    }

    /**
     * Code 3 pairs one conversation id with its new do-not-disturb flag.
     */
    public ConversationStatusChangedEvent(String conversationId, boolean isMsgDisturb) {
        this.operate = 3;
        this.conversationId = conversationId;
        this.isMsgDisturb = isMsgDisturb;
    }

    /**
     * Takes the id before the code, which keeps it apart from the (int, String, int) form; it is
     * used with codes such as OPERATION_DELETE_COMVERSATION.
     */
    public ConversationStatusChangedEvent(String conversationId, int operate) {
        this.operate = operate;
        this.conversationId = conversationId;
    }
}
