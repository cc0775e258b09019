/*
 * Entry point for sending messages through NetManager and for reading and writing messages and
 * conversations through DBManager. Most methods first check LoginPrefs. When no user is logged in,
 * they do nothing or return an empty list, a fresh ImMessage or ImConversation, or 0, instead of
 * touching the database. Message updates and deletes choose their key by whether the server
 * message id is present, and fall back to the local id otherwise. The constructor initialises
 * DBManager with the context.
 */
package com.in66.inchat.delegate.im.manager;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.in66.inchat.delegate.InJson;
import com.in66.inchat.delegate.im.bean.ImConversation;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.in66.inchat.delegate.im.db.DBManager;
import com.in66.inchat.delegate.im.listener.IMCallBack;
import com.in66.inchat.delegate.im.net.NetManager;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

public class ChatManager {
    private Context mContext;

    public ChatManager(Context context) {
        mContext = context;
        // Calls init on the shared DBManager with this context every time a ChatManager is built.
        DBManager.getInstance().init(context);
    }

    //与服务器交互
    public void sendMessage(ImMessage message, IMCallBack callBack) {
        // When logged out, this returns without invoking the callback, so a caller waiting on
        // onSuccess or onFail gets neither.
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return;
        }
        // Only a message with a non-empty local id is sent; otherwise the callback, if given,
        // receives code 102 (RESPONSE_CODE_NO_REQUEST_ID).
        if (checkMsg(message)) {
            NetManager.getInstance(mContext).sendMessage(message, callBack);
        } else {
            if (callBack != null) {
                callBack.onFail(ConstantsIM.Value.RESPONSE_CODE_NO_REQUEST_ID, "参数错误");
            }
        }
    }

    public void reSendMessage(ImMessage message, IMCallBack callBack) {
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return;
        }
        // Skips checkMsg, so a message without a local id still goes to NetManager.
        NetManager.getInstance(mContext).sendMessage(message, callBack);
    }

    //数据库操作
    public void addMessage(ImMessage message) {
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return;
        }
        DBManager.getInstance().addMessage(message);
    }


    public List<ImMessage> getMessages(String conversationid) {
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            // Logged-out reads return empty placeholders rather than null, so callers can iterate
            // or read fields without a null check.
            return new ArrayList<ImMessage>();
        }
        return DBManager.getInstance().getMessages(conversationid);
    }

    public ImMessage getMessage(String msgId) {
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return new ImMessage();
        }
        return DBManager.getInstance().getMessage(msgId);
    }

    public ImMessage getMessageUseLoaclId(String localId) {
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return new ImMessage();
        }
        return DBManager.getInstance().getMessageUserLoaclId(localId);
    }

    public List<ImMessage> getMessages(String conversationId, ImMessage lastMessage) {
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return new ArrayList<ImMessage>();
        }
        // lastMessage must be non-null, because its create time is passed on as the paging point.
        return DBManager.getInstance().getMessagesUseLastMsgTime(conversationId, lastMessage.getCreateTime());
    }


    /**
     * Unlike the other readers, this one runs without the login check.
     */
    public List<ImMessage> getAllMessages() {
        return DBManager.getInstance().getAllMessages();
    }

    public void updateMessage(ImMessage message) {
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return;
        }

        ContentValues values = new ContentValues();
        // Status, view count, server id and own view count are written together;
        // updateMessageUseLocalId sets the same four columns.
        values.put("status", message.getStatus());
        values.put("viewcount", message.getViewCount());
        values.put("msgid", message.getMessageId());
        values.put("view_count_self", message.getViewCountSelf());


        if (message.getBurnLists() != null && message.getBurnLists().size() > 0) {
        }



        // For example, a messageId of "" or null falls back to the local id, while "m1" updates
        // the row whose server id is "m1".
        if (message.getMessageId() != null && !message.getMessageId().isEmpty()) { //如果有服务器返回messageID
            DBManager.getInstance().updateMessageUseMsgId(message.getMessageId(), values);
        } else {
            DBManager.getInstance().updateMessageUseLocalId(message.getLocalId(), values);
        }
    }

    //按本地id更新消息状态、查看次数和消息id
    public void updateMessageUseLocalId(ImMessage message) {

        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("status", message.getStatus());
        values.put("viewcount", message.getViewCount());
        values.put("msgid", message.getMessageId());
        values.put("view_count_self", message.getViewCountSelf());
        // Keys only by local id, even when a server id is present, and writes that server id into
        // the msgid column of the matched row.
        DBManager.getInstance().updateMessageUseLocalId(message.getLocalId(), values);
    }

    //更新消息体和查看次数
    public void updateMessageBody(ImMessage message) {

        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return;
        }

        ContentValues values = new ContentValues();
        // The whole attribute payload is rewritten into msgbody along with the view count;
        // TextUtils.isEmpty treats null and "" alike when choosing the key below.
        String msgBody = message.getAttrString();

        values.put("msgbody", msgBody);
        values.put("viewcount", message.getViewCount());

        if (TextUtils.isEmpty(message.getMessageId())) {
            DBManager.getInstance().updateMessageUseLocalId(message.getLocalId(), values);
        } else {
            DBManager.getInstance().updateMessageUseMsgId(message.getMessageId(), values);
        }


    }

    public void updateBurnList(ImMessage message) {
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return;
        }

        ContentValues values = new ContentValues();
        String msgBody = message.getAttrString();

        values.put("msgbody", msgBody);
        values.put("viewcount", message.getViewCount());
        // Keys by server id only, with no local-id fallback, so the message must already carry its
        // server id.
        DBManager.getInstance().updateMessageUseMsgId(message.getMessageId(), values);
    }

    //删除阅后即焚消息，并级联删除其阅后即焚列表中的消息
    public void delectBurnMsgAndList(String msgId) {
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return;
        }
        //先查找msgID对应的消息，找到其阅后即焚列表

        ImMessage mMessage = DBManager.getInstance().getMessage(msgId);
        // Burn list entries are server ids; each one is deleted first, then the message itself. If
        // the lookup returns null or the list is empty, only msgId is deleted.
        if (mMessage != null && mMessage.getBurnLists() != null && mMessage.getBurnLists().size() > 0) {
            for (String mid : mMessage.getBurnLists()) {
                DBManager.getInstance().deleteMessageUseMsgId(mid);
            }
        }
        DBManager.getInstance().deleteMessageUseMsgId(msgId);
    }

    public void updateMessage(String requestId, ContentValues values) {
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return;
        }
        // The request id is used as the local-id key, so it must equal the local id the row was
        // stored under.
        DBManager.getInstance().updateMessageUseLocalId(requestId, values);
    }

    public void deleteMessage(ImMessage message) {
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return;
        }
        // Same key choice as updateMessage: the server id when non-empty, else the local id.
        if (message.getMessageId() != null && !message.getMessageId().isEmpty()) { //如果有服务器返回messageID
            DBManager.getInstance().deleteMessageUseMsgId(message.getMessageId());
        } else {
            DBManager.getInstance().deleteMessageUseLocalId(message.getLocalId());
        }
    }

    public void clearMessages(String conversationid) {
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return;
        }
        DBManager.getInstance().deleteMessages(conversationid);
    }

    public void addConversation(ImConversation conversation) {

        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return;
        }
        DBManager.getInstance().addConversation(conversation);
    }

    public void deleteConversation(ImConversation conversation) {
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return;
        }
        DBManager.getInstance().deleteConversation(conversation);
    }

    public List<ImConversation> getConversations() {
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return new ArrayList<ImConversation>();
        }
        return DBManager.getInstance().getConversations();
    }

    public List<ImConversation> getTempConversations() {
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return new ArrayList<ImConversation>();
        }
        return DBManager.getInstance().getTempConversations();
    }

    public ImConversation getConversation(String conversationId) {
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return new ImConversation();
        }
        return DBManager.getInstance().getConversation(conversationId);
    }

    public List<ImConversation> getConversation(int conversationType) {
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return new ArrayList<ImConversation>();
        }
        return DBManager.getInstance().getConversationsWithType(conversationType);

    }

    /**
     * Runs without the login check, unlike cleanUnreadMsgCount.
     */
    public void cleanConversationUnreadWithType(int conversationType) {
        DBManager.getInstance().cleanConversationUnReadWithType(conversationType);
    }

    public void updateConversation(ImConversation conversation) {
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return;
        }

        ContentValues values = new ContentValues();
        // Every listed column is overwritten on each call, so the object must carry current values
        // for all of them, not only the changed ones.
        values.put("unreadcount", conversation.unReadCount);
        values.put("update_at", conversation.updateTime);
        values.put("is_msg_disturb", conversation.isMsgDisturb);
        values.put("ext", conversation.ext);
        values.put("msglocation", conversation.msgLocation);
        values.put("name", conversation.name);

        // lastMessage and inputStatus are stored as JSON text produced by InJson rather than as
        // separate columns.
        String lastMsg = InJson.toJSONString(conversation.lastMessage);
        values.put("lastMsg", lastMsg);


        String inputStatus = InJson.toJSONString(conversation.inputStatus);
        values.put("input_status", inputStatus);

        values.put("anonymity_status", conversation.anonymityStatus);
        DBManager.getInstance().updateConversation(conversation.conversationId, values);
    }

    public int getUnReadMsgCount() {
        int unReadCount = 0;
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return unReadCount;
        }
        // Counts through getConversations, so from the database; for example, three conversations
        // with 2, 0 and 5 unread give 7.
        List<ImConversation> imConversations = getConversations();
        for (ImConversation imConversation : imConversations) {
            unReadCount += imConversation.unReadCount;
        }
        return unReadCount;
    }

    public void cleanUnreadMsgCount(int ConversationId) {
        if (!LoginPrefs.getInstance(mContext).isLogin()) {
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("unreadcount", 0);
        // The int id becomes the string key, for example 42 becomes "42"; only unreadcount is
        // changed.
        DBManager.getInstance().updateConversation(String.valueOf(ConversationId), contentValues);
    }

    public void loadDB() {
        // Loads on a separate thread, so the caller returns at once; priority 9 is one below
        // Thread.MAX_PRIORITY.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                CacheManager.getInstance().loadAllConversation();
            }
        });
        mThread.setPriority(9);
        mThread.start();
    }

    public void quitDB() {
        DBManager.getInstance().quitDB();
    }

    /**
     * Returns true only when the local id is non-null and non-empty; no other field is checked.
     */
    public boolean checkMsg(ImMessage message) {
        if (TextUtils.isEmpty(message.getLocalId()))
            return false;
        else
            return true;
    }
}
