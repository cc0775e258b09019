/* Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose native libraries cannot load on this JVM.
 * Only the members the project calls; messages travel through the backend stand-in (TIMTransport). */
package com.tencent.imsdk;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig;
    private volatile String loginUser;
    private Poller poller;
    /** The last server message id the poll handed over (acked with the next poll). */
    private volatile long handed;
    /** Conversations deleted here: key to the last server message id they had. */
    private final Map<String, Long> deleted = new HashMap<>();
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    /** Conversations of the logged-in user by type and peer. */
    final Map<String, TIMConversation> conversations = new LinkedHashMap<>();

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        if (context == null || config == null || config.appId <= 0) {
            return false;
        }
        sdkConfig = config;
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    /**
     * Loads the user's conversations from standin/tim/conversations (the login fails when the server
     * can't be reached), then starts the daemon thread that polls standin/tim/poll for the user.
     */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (sdkConfig == null) {
            callBack.onError(6013, "sdk not initialized");
            return;
        }
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            callBack.onError(6017, "invalid identifier or user sig");
            return;
        }
        synchronized (this) {
            stopPoller();
            if (!identifier.equals(loginUser)) {
                conversations.clear();
                deleted.clear();
                handed = 0;
            }
            loginUser = identifier;
        }
        try {
            refreshConversations();
        } catch (IOException e) {
            synchronized (this) {
                loginUser = null;
            }
            callBack.onError(6012, "login failed: " + e.getMessage());
            return;
        }
        synchronized (this) {
            if (identifier.equals(loginUser)) {
                poller = new Poller(identifier);
                poller.start();
            }
        }
        if (userConfig != null && userConfig.connListener != null) {
            userConfig.connListener.onConnected();
        }
        callBack.onSuccess();
    }

    public void logout(TIMCallBack callBack) {
        synchronized (this) {
            stopPoller();
            loginUser = null;
            conversations.clear();
            deleted.clear();
            handed = 0;
        }
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

    public String getLoginUser() {
        return loginUser;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /**
     * Newest first by the last message, after the server's list is merged in; the kept list serves
     * when the server can't be reached.
     */
    public List<TIMConversation> getConversationList() {
        try {
            refreshConversations();
        } catch (IOException e) {
            // the kept conversations
        }
        synchronized (this) {
            List<TIMConversation> list = new ArrayList<>(conversations.values());
            list.sort((a, b) -> Long.compare(lastTime(b), lastTime(a)));
            return list;
        }
    }

    /** Local only: the conversation stays away until a newer message comes (as with the SDK). */
    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        TIMConversation removed = conversations.remove(type + "/" + peer);
        if (removed != null) {
            deleted.put(type + "/" + peer, removed.lastSeq());
        }
        return removed != null;
    }

    private static long lastTime(TIMConversation conversation) {
        List<TIMMessage> last = conversation.getLastMsgs(1);
        return last.isEmpty() ? 0 : last.get(0).timestamp;
    }

    /** Merges each conversation's last message from standin/tim/conversations into the kept ones. */
    void refreshConversations() throws IOException {
        String me = loginUser;
        if (me == null) {
            return;
        }
        JSONArray list = TIMTransport.array(TIMTransport.get("conversations?user=" + TIMTransport.enc(me)));
        synchronized (this) {
            if (!me.equals(loginUser)) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                JSONObject c = list.getJSONObject(i);
                JSONObject last = c.getJSONObject("last");
                String key = TIMConversationType.C2C + "/" + c.getString("peer");
                if (last == null || TIMTransport.seq(last.getString("id")) <= deleted.getOrDefault(key, -1L)) {
                    continue;
                }
                getConversation(TIMConversationType.C2C, c.getString("peer")).merge(TIMTransport.message(last, me));
            }
        }
    }

    /**
     * Where the transport hands over a message another user sent to the logged-in user: it is
     * stored unread in the C2C conversation with its sender (once, by its id) and the listeners are told.
     */
    public void onMessageArrived(TIMMessage msg) {
        List<TIMMessageListener> copy;
        synchronized (this) {
            if (loginUser == null || msg.sender == null) {
                return;
            }
            msg.self = false;
            msg = getConversation(TIMConversationType.C2C, msg.sender).merge(msg);
            msg.read = false;
            deleted.remove(TIMConversationType.C2C + "/" + msg.sender);
            copy = new ArrayList<>(listeners);
        }
        List<TIMMessage> list = Collections.singletonList(msg);
        for (TIMMessageListener listener : copy) {
            if (listener.onNewMessages(list)) {
                break;
            }
        }
    }

    private void stopPoller() {
        if (poller != null) {
            poller.stopped = true;
            HttpURLConnection c = poller.connection[0];
            if (c != null) {
                c.disconnect();
            }
            poller.interrupt();
            poller = null;
        }
    }

    /**
     * Long-polls standin/tim/poll for one user and hands each message to onMessageArrived; each poll
     * acks the messages handed over before, so the server keeps what a lost reply carried.
     */
    private final class Poller extends Thread {
        final String user;
        final HttpURLConnection[] connection = new HttpURLConnection[1];
        volatile boolean stopped;

        Poller(String user) {
            super("TIMManager-poll-" + user);
            this.user = user;
            setDaemon(true);
        }

        @Override
        public void run() {
            while (!stopped) {
                JSONArray batch;
                try {
                    batch = TIMTransport.array(TIMTransport.call("poll?user=" + TIMTransport.enc(user)
                            + "&ack=" + handed, null, 30000, connection));
                } catch (IOException e) {
                    if (stopped) {
                        return;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        return;
                    }
                    continue;
                }
                for (int i = 0; i < batch.size() && !stopped; i++) {
                    TIMMessage msg = TIMTransport.message(batch.getJSONObject(i), user);
                    if (msg.seq > handed) {
                        onMessageArrived(msg);
                        handed = msg.seq;
                    }
                }
            }
        }
    }
}
