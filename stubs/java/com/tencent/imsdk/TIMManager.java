/* Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose native libraries cannot load on this JVM.
 * Only the members the project calls; conversations and messages are kept in memory. */
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();

    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig;
    private String loginUser;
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
            if (!identifier.equals(loginUser)) {
                conversations.clear();
            }
            loginUser = identifier;
        }
        if (userConfig != null && userConfig.connListener != null) {
            userConfig.connListener.onConnected();
        }
        callBack.onSuccess();
    }

    public void logout(TIMCallBack callBack) {
        synchronized (this) {
            loginUser = null;
            conversations.clear();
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

    public synchronized List<TIMConversation> getConversationList() {
        return new ArrayList<>(conversations.values());
    }

    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        return conversations.remove(type + "/" + peer) != null;
    }

    /**
     * Where the transport hands over a message another user sent to the logged-in user: it is
     * stored unread in the C2C conversation with its sender and the listeners are told.
     */
    public void onMessageArrived(TIMMessage msg) {
        List<TIMMessageListener> copy;
        synchronized (this) {
            if (loginUser == null || msg.sender == null) {
                return;
            }
            msg.self = false;
            getConversation(TIMConversationType.C2C, msg.sender).add(msg);
            copy = new ArrayList<>(listeners);
        }
        List<TIMMessage> list = Collections.singletonList(msg);
        for (TIMMessageListener listener : copy) {
            if (listener.onNewMessages(list)) {
                break;
            }
        }
    }
}
