/* Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose native libraries cannot load on this JVM.
 * Only the members the project calls; conversations and messages are kept in memory. */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    /** Oldest first. */
    final List<TIMMessage> msgs = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** Stores the message in this conversation as one of ours. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null) {
            if (callBack != null) {
                callBack.onError(6014, "not logged in");
            }
            return;
        }
        msg.sender = me;
        msg.self = true;
        msg.read = true;
        add(msg);
        if (callBack != null) {
            callBack.onSuccess(msg);
        }
    }

    /** Newest first: up to count messages older than lastMsg (from the newest when null). */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        List<TIMMessage> page = new ArrayList<>();
        synchronized (this) {
            int end = lastMsg == null ? msgs.size() : msgs.indexOf(lastMsg);
            for (int i = end - 1; i >= 0 && page.size() < count; i--) {
                page.add(msgs.get(i));
            }
        }
        callBack.onSuccess(page);
    }

    public synchronized List<TIMMessage> getLastMsgs(int count) {
        List<TIMMessage> page = new ArrayList<>(msgs.subList(Math.max(0, msgs.size() - count), msgs.size()));
        Collections.reverse(page);
        return page;
    }

    public synchronized long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage msg : msgs) {
            if (!msg.read) {
                n++;
            }
        }
        return n;
    }

    /** Marks every message up to lastMsg read (all of them when null). */
    public void setReadMessage(TIMMessage lastMsg, TIMCallBack callBack) {
        synchronized (this) {
            int end = lastMsg == null ? msgs.size() : msgs.indexOf(lastMsg) + 1;
            for (int i = 0; i < end; i++) {
                msgs.get(i).read = true;
            }
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    synchronized void add(TIMMessage msg) {
        msg.conversation = this;
        msgs.add(msg);
    }
}
