/*
 * Wraps the Tencent IM SDK in one shared instance that initializes it, logs in and out, lists and
 * clears one-to-one conversations, pages history and forwards incoming messages. SDK messages are
 * turned into the app's BaseImMsg beans by toBaseImMsgs. Results go out either through EventBus
 * (ImLoginEvent, ImMsgEvent) or through an IGetHistoryCallback. init runs before the other SDK
 * calls. The listeners set by setUserConfig and setMsgListener only see events that arrive after
 * they are registered, so they go in before login. Login state lives in mIsLogin and history
 * paging state in historyMsgs, both on the singleton and both updated from SDK callbacks.
 */
package com.in66.lib.in.chat.delegate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.in66.lib.in.chat.bean.ImConversation;
import com.in66.lib.in.chat.bean.ImUserInfo;
import com.in66.lib.in.chat.bean.msg.BaseImMsg;
import com.in66.lib.in.chat.bean.msg.ImCustomMsg;
import com.in66.lib.in.chat.bean.msg.ImTextMsg;
import com.in66.lib.in.chat.callback.IGetHistoryCallback;
import com.in66.lib.in.chat.event.ImLoginEvent;
import com.in66.lib.in.chat.event.ImMsgEvent;
import com.in66.lib.in.chat.util.ChatDateUtil;
import com.in66.lib.in.chat.wrapper.ImMsgType;
import com.bellaza.infashion.common.storage.log.LogRecorder;
import com.bellaza.infashion.lib.util.LogUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TencentImDelegate {
    /**
     * Holder idiom: the class loader creates the single instance once, when getInstance first
     * touches InstanceHolder, with no explicit locking.
     */
    private static final class InstanceHolder {
        private static TencentImDelegate instance = new TencentImDelegate();
    }

    public static TencentImDelegate getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Raw SDK messages returned by getHistory since the last refresh, appended page by page in
     * fetch order; the last element is the anchor for the next non-refresh page.
     */
    private List<TIMMessage> historyMsgs = new ArrayList<>();

    /**
     * Set true by a successful login callback and false by a login error or by either logout
     * outcome; it changes only when the SDK calls back, not when login or logout is called.
     */
    public boolean mIsLogin;

    /**
     * 初始化
     */
    public boolean init(Context context, String appId) {
        // appId must be a decimal integer string, or Integer.valueOf throws NumberFormatException
        // before the SDK is touched. Crash reporting is off, and debug-level SDK logs are printed
        // and written under the external storage directory.
        TIMSdkConfig config = new TIMSdkConfig(Integer.valueOf(appId))
                .enableCrashReport(false)
                .enableLogPrint(true)
                .setLogLevel(TIMLogLevel.DEBUG)
                .setLogPath(Environment.getExternalStorageDirectory().getPath() + "/justfortest/");

        // Returns the SDK's boolean init result unchanged.
        return TIMManager.getInstance().init(context, config);
    }

    /**
     * Registers user status, connection and refresh listeners that only log. None of them change
     * mIsLogin or post events, so a forced offline or an expired signature shows up only in the
     * logs.
     */
    public void setUserConfig() {
        TIMUserConfig userConfig = new TIMUserConfig()
                .setUserStatusListener(new TIMUserStatusListener() {
                    @Override
                    public void onForceOffline() {
                        LogUtil.e("TencentImDelegate", "onForceOffline");
                        LogRecorder.instance().recordWidthTime("onForceOffline");
                    }

                    @Override
                    public void onUserSigExpired() {
                        LogUtil.e("TencentImDelegate", "onUserSigExpired");
                        LogRecorder.instance().recordWidthTime("onUserSigExpired");
                    }
                })
                .setConnectionListener(new TIMConnListener() {
                    @Override
                    public void onConnected() {
                        LogUtil.e("TencentImDelegate", "onConnected");
                        LogRecorder.instance().recordWidthTime("onConnected");
                    }

                    @Override
                    public void onDisconnected(int code, String desc) {
                        LogUtil.e("TencentImDelegate", "onDisconnected");
                        LogRecorder.instance().recordWidthTime("onDisconnected");
                    }

                    @Override
                    public void onWifiNeedAuth(String name) {
                        LogUtil.e("TencentImDelegate", "onWifiNeedAuth");
                        LogRecorder.instance().recordWidthTime("onWifiNeedAuth");
                    }
                })
                .setRefreshListener(new TIMRefreshListener() {
                    @Override
                    public void onRefresh() {
                        LogUtil.e("TencentImDelegate", "onRefresh");
                    }

                    @Override
                    public void onRefreshConversation(List<TIMConversation> conversations) {
                        LogUtil.e("TencentImDelegate", "onRefreshConversation, conversation size: " + conversations.size());
                    }
                });

        TIMManager.getInstance().setUserConfig(userConfig);
    }

    /**
     * Asynchronous: the method returns at once and the outcome arrives through the callback. Only
     * success posts an ImLoginEvent, always with true. A failure is recorded with its code and
     * description and posts nothing, so subscribers get no event on error.
     */
    public void login(String identifier, String userSig) {
        TIMManager.getInstance().login(identifier, userSig, new TIMCallBack() {
            @Override
            public void onSuccess() {
                mIsLogin = true;

                EventBus.getDefault().post(new ImLoginEvent(true));
                LogUtil.e("TencentImDelegate", "login onSuccess: ");
                LogRecorder.instance().recordWidthTime("login onSuccess");
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.e("TencentImDelegate", "login onError: ");
                mIsLogin = false;
                LogRecorder.instance().recordWidthTime("login onError: " + i + " " + s);
            }
        });
    }

    public void logout() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.e("TencentImDelegate", "logout onSuccess: ");
                // Both logout outcomes clear the flag, so it reads false whether or not the SDK
                // call succeeded.
                mIsLogin = false;
                LogRecorder.instance().recordWidthTime("logout onSuccess");
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.e("TencentImDelegate", "logout onError: ");
                mIsLogin = false;
                LogRecorder.instance().recordWidthTime("logout onError: " + i + " " + s);
            }
        });
    }

    /**
     * Converts each incoming batch with toBaseImMsgs and posts it as one ImMsgEvent. Unsupported
     * or element-less messages are dropped, so the posted list can be shorter than the batch, or
     * even empty. Each call adds another listener, so two calls post each batch twice.
     */
    public void setMsgListener() {
        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                List<BaseImMsg> msgList = toBaseImMsgs(list);
                EventBus.getDefault().post(new ImMsgEvent(msgList));

                return true;
            }
        });
    }

    /**
     * 获取会话列表，获取当前登录用户会话列表，暂时不做分页处理
     */
    public List<ImConversation> getConversationList() {
        // Builds one ImConversation per SDK conversation, in the SDK's order, with the last local
        // message, the unread count and the other party's id. There is no paging: every
        // conversation is read in one pass.
        List<TIMConversation> timConvList = TIMManagerExt.getInstance().getConversationList();
        List<ImConversation> responseList = new ArrayList<>();
        for (TIMConversation conv : timConvList) {
            // 构造会话扩展控制器
            TIMConversationExt convExt = new TIMConversationExt(conv);
            // 获取最后一条历史消息
            List<TIMMessage> lastMsgList = convExt.getLastMsgs(1);
            // getLastMsgs(1) yields at most one message. If that message has an unsupported type,
            // it converts to an empty list and the conversation gets a null lastMsg.
            List<BaseImMsg> msgList = toBaseImMsgs(lastMsgList);

            // 获取未读数
            long unReadNum = convExt.getUnreadMessageNum();

            BaseImMsg lastMsg = null;
            ImUserInfo userInfo = new ImUserInfo();
            // With no convertible last message, userInfo gets no tid and lastMsg stays null, but
            // the conversation is still added to the list.
            if (msgList.size() > 0) {
                lastMsg = msgList.get(0);
                // The other party is the receiver of my own message or the sender of theirs. For
                // example, my message to B gives tid B, and B's message to me also gives tid B.
                if (lastMsg.is_myself) {
                    userInfo.tid = lastMsg.receiver_id;
                } else {
                    // 对方发来的消息，发送者即为对方id
                    userInfo.tid = lastMsg.sender_id;
                }
            }
            ImConversation respCov = new ImConversation();
            respCov.userInfo = userInfo;
            respCov.lastMsg = lastMsg;
            respCov.unreadNum = unReadNum;
            responseList.add(respCov);
        }
        return responseList;
    }

    /**
     * 删除会话
     */
    public void deleteConversavtion(String peer) {
        // Removes the one-to-one conversation with peer together with its locally stored messages.
        TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C, peer);
    }

    /**
     * 设置会话全部已读
     */
    public void setReadMsg(String peer) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);

        // 构造会话扩展控制器
        TIMConversationExt convExt = new TIMConversationExt(conversation);
        // A null message marks the whole conversation read. The callback does nothing on either
        // outcome, so the caller gets no result.
        convExt.setReadMessage(null, new TIMCallBack() {
            @ Override
            public void onError(int code, String desc){
            }
            @ Override
            public void onSuccess(){
            }
        });

    }

    /**
     * 获取历史
     */
    public void getHistory(String peer, int msgCount, boolean isRefresh, IGetHistoryCallback callback) {
        // Pages one-to-one history with peer. A refresh starts from the newest messages and resets
        // historyMsgs. A non-refresh call continues from the last stored message. The converted
        // page reaches callback asynchronously, or null on an SDK error.
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);

        // 构造会话扩展控制器
        TIMConversationExt convExt = new TIMConversationExt(conversation);
        // 获取历史消息
        TIMMessage lastMsg = null;
        // On the first non-refresh call historyMsgs is empty, so lastMsg stays null and the fetch
        // starts from the newest messages like a refresh, except that historyMsgs is not cleared.
        if (!isRefresh) {
            //下次加载从上一次的lastMessage继续
            if (historyMsgs.size() > 0) {
                lastMsg = historyMsgs.get(historyMsgs.size() - 1);
            }
        }
        // Requests 20 messages anchored at lastMsg; null means start from the newest.
        convExt.getMessage(20, lastMsg, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                // 错误处理
                if (callback != null) {
                    callback.onResult(null);
                }
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                if (callback != null) {
                    // Clearing waits until the new page arrives, so a failed refresh keeps the old
                    // anchor.
                    if (isRefresh) {
                        historyMsgs.clear();
                    }
                    // The raw SDK messages are stored, not the converted ones, so dropped
                    // unsupported messages still move the anchor. For example, two pages of 20
                    // leave 40 entries, and the next page continues from the 40th. Nothing is
                    // stored when callback is null.
                    historyMsgs.addAll(msgs);
                    List<BaseImMsg> baseImMsg = toBaseImMsgs(msgs);
                    callback.onResult(baseImMsg);
                }
            }
        });
    }

    /**
     * Converts SDK messages to app beans by reading only each message's first element. A text
     * element becomes ImTextMsg, and a custom element becomes ImCustomMsg with its bytes parsed as
     * JSON. Any other element, a null message, or a message with no elements is dropped. Null or
     * empty input returns a new empty list, never null.
     */
    private static List<BaseImMsg> toBaseImMsgs(List<TIMMessage> msgList) {
        List<BaseImMsg> resultList = new ArrayList<>();
        if (msgList == null || msgList.isEmpty()) {
            return resultList;
        }

        for (TIMMessage msg : msgList) {
            BaseImMsg resultItem = null;
            if (msg != null && msg.getElementCount() > 0) {
                TIMElem elem = msg.getElement(0);
                if (elem instanceof TIMTextElem) {
                    TIMTextElem textElem = (TIMTextElem) elem;
                    ImTextMsg textMsg = new ImTextMsg();
                    textMsg.text = textElem.getText();
                    textMsg.msg_type = ImMsgType.TEXT;
                    textMsg.msg_id = msg.getMsgId();
                    textMsg.sender_id = msg.getSender();
                    textMsg.is_myself = msg.isSelf();
                    // receiver_id is the conversation peer for my own messages and the logged-in
                    // user for incoming ones, so both directions carry both ids.
                    if (textMsg.is_myself) {
                        textMsg.receiver_id = msg.getConversation().getPeer();
                    } else {
                        textMsg.receiver_id = TIMManager.getInstance().getLoginUser();
                    }
                    textMsg.timestamp = msg.timestamp();
                    // The SDK timestamp is treated as seconds and scaled to milliseconds, e.g.
                    // 1,600,000,000 becomes 1,600,000,000,000; the 1000l literal makes this long
                    // arithmetic.
                    textMsg.format_time = ChatDateUtil.getFormatTime(textMsg.timestamp * 1000l);
                    resultItem = textMsg;
                } else if (elem instanceof TIMCustomElem) {
                    TIMCustomElem customElem = (TIMCustomElem) elem;
                    byte[] customData = customElem.getData();
                    // A custom element with null data is skipped entirely; continue jumps past the
                    // add, so it never reaches the result.
                    if (customData == null) {
                        continue;
                    }
                    ImCustomMsg customMsg = new ImCustomMsg();

                    // The bytes are decoded with the platform default charset.
                    String customJsonData = new String(customData);
                    // With empty text or a JSONException, data is left unparsed and only a log
                    // line is written. The message is still returned with its ids and time.
                    if (!TextUtils.isEmpty(customJsonData)) {
                        try {
                            customMsg.data = JSON.parseObject(customJsonData, ImCustomMsg.ImCustomData.class);
                        } catch (JSONException e) {
                            LogUtil.e("TencentImDelegate", "custom data parse error");
                        }
                    }

                    customMsg.msg_type = ImMsgType.CUSTOM;
                    customMsg.msg_id = msg.getMsgId();
                    customMsg.sender_id = msg.getSender();
                    customMsg.is_myself = msg.isSelf();
                    if (customMsg.is_myself) {
                        customMsg.receiver_id = msg.getConversation().getPeer();
                    } else {
                        customMsg.receiver_id = TIMManager.getInstance().getLoginUser();
                    }
                    customMsg.timestamp = msg.timestamp();
                    customMsg.format_time = ChatDateUtil.getFormatTime(customMsg.timestamp * 1000l);

                    resultItem = customMsg;
                }

                if (resultItem != null) {
                    resultList.add(resultItem);
                }
            }
        }
        return resultList;
    }

}
