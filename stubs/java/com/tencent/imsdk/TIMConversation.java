/* Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose native libraries cannot load on this JVM.
 * Only the members the project calls; messages travel through the backend stand-in (TIMTransport). */
package com.tencent.imsdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    /** The messages known here (arrived, sent, or fetched from the server), oldest first. */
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

    /** Posts standin/tim/send (from the login user to the peer); the sent message is kept here. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null) {
            if (callBack != null) {
                callBack.onError(6014, "not logged in");
            }
            return;
        }
        if (msg == null || msg.getElementCount() == 0) {
            if (callBack != null) {
                callBack.onError(6001, "empty message");
            }
            return;
        }
        JSONObject sent;
        try {
            Object data = TIMTransport.call("send", TIMTransport.sendForm(me, peer, msg), 30000, null);
            sent = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        } catch (IOException e) {
            if (callBack != null) {
                callBack.onError(6012, "send failed: " + e.getMessage());
            }
            return;
        }
        msg.msgId = sent.getString("id");
        msg.seq = TIMTransport.seq(msg.msgId);
        msg.timestamp = sent.getLongValue("time");
        msg.sender = me;
        msg.self = true;
        msg.read = true;
        merge(msg);
        if (callBack != null) {
            callBack.onSuccess(msg);
        }
    }

    /**
     * Newest first: up to count messages older than lastMsg (from the newest when null), fetched from
     * standin/tim/history so that they outlive the process.
     */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        String me = TIMManager.getInstance().getLoginUser();
        if (me == null) {
            callBack.onError(6014, "not logged in");
            return;
        }
        String query = "history?user=" + TIMTransport.enc(me) + "&peer=" + TIMTransport.enc(peer)
                + "&count=" + count;
        if (lastMsg != null) {
            query += "&before=" + TIMTransport.enc(lastMsg.getMsgId());
        }
        JSONArray page;
        try {
            page = TIMTransport.array(TIMTransport.get(query));
        } catch (IOException e) {
            callBack.onError(6012, "history failed: " + e.getMessage());
            return;
        }
        List<TIMMessage> result = new ArrayList<>();
        for (int i = page.size() - 1; i >= 0; i--) {
            result.add(merge(TIMTransport.message(page.getJSONObject(i), me)));
        }
        callBack.onSuccess(result);
    }

    public synchronized List<TIMMessage> getLastMsgs(int count) {
        List<TIMMessage> page = new ArrayList<>(msgs.subList(Math.max(0, msgs.size() - count), msgs.size()));
        Collections.reverse(page);
        return page;
    }

    /** Messages that arrived while logged in and are not yet marked read. */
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

    /** The message with msg's id if one is kept here already, else msg, put in the server's order. */
    synchronized TIMMessage merge(TIMMessage msg) {
        for (TIMMessage known : msgs) {
            if (known.getMsgId().equals(msg.getMsgId())) {
                return known;
            }
        }
        msg.conversation = this;
        int at = msgs.size();
        while (at > 0 && msg.seq > 0 && msgs.get(at - 1).seq > msg.seq) {
            at--;
        }
        msgs.add(at, msg);
        return msg;
    }

    synchronized long lastSeq() {
        long seq = 0;
        for (TIMMessage msg : msgs) {
            seq = Math.max(seq, msg.seq);
        }
        return seq;
    }
}
