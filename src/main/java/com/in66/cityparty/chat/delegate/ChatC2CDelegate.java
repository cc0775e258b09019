/*
 * Runs a one-to-one chat. The constructor reads the chat screen's data and may post a sticky
 * custom-message event. getData looks up the other user over HTTP, then loads history from the IM
 * delegate singleton. gotoSendMsg shows a message locally and also posts it to the server.
 * targetUser and targetTid, filled by the lookup, are used by every later step, so sending is
 * refused and read-marking skipped until they exist. Incoming messages arrive through EventBus and
 * are forwarded only when they come from the target.
 */
package com.in66.cityparty.chat.delegate;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.in66.cityparty.chat.activity.ChatActivity;
import com.in66.cityparty.chat.bean.BeanBaseUser;
import com.in66.cityparty.chat.callback.IGetDataCallback;
import com.in66.lib.in.chat.bean.ImUserInfo;
import com.in66.lib.in.chat.bean.msg.BaseImMsg;
import com.in66.lib.in.chat.bean.msg.ImCustomMsg;
import com.in66.lib.in.chat.bean.msg.ImTextMsg;
import com.in66.lib.in.chat.callback.IGetHistoryCallback;
import com.in66.lib.in.chat.delegate.TencentImDelegate;
import com.in66.lib.in.chat.event.ImCleanUnreadNumEvent;
import com.in66.lib.in.chat.event.ImMsgEvent;
import com.in66.lib.in.chat.util.ChatDateUtil;
import com.in66.lib.in.chat.wrapper.ImChatType;
import com.in66.lib.in.chat.wrapper.ImMsgType;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.JSONUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.event.chat.ChatMsgCustomEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatC2CDelegate extends ChatBaseDelegate {
    /**
     * The other user's tid; it stays null until the user lookup in getData succeeds.
     */
    String targetTid;
    /**
     * Set from the first entry of the lookup result; clear() resets it so the next getData looks
     * the user up again.
     */
    ImUserInfo targetUser;

    public void gotoSettings() {
    }

    public boolean isInputVisible() {
        return true;
    }

    public ChatC2CDelegate(Context context) {
        super(context);
        // Registration, the title and the custom post happen only for an Activity context, and the
        // cast assumes that Activity is a ChatActivity.
        if (this.mContext instanceof Activity) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            ChatActivity chatActivity = (ChatActivity) this.mContext;
            this.mTitle = chatActivity.getIntent().getStringExtra("title");
            this.mId = chatActivity.mUId;
            String postType = chatActivity.mPostType;
            String postTitle = chatActivity.mPostTitle;
            String postProtocol = chatActivity.mPostProtocol;
            String postDesc = chatActivity.mPostDesc;
            String postPic = chatActivity.mPostPic;
            // A non-empty post type other than 11 or 13 returns without posting anything. That
            // includes an unparsable value, which leaves type at -1.
            if (!TextUtils.isEmpty(postType)) {
                int type = -1;
                try {
                    type = Integer.valueOf(postType).intValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ImCustomMsg.ImCustomData imCustomData = new ImCustomMsg.ImCustomData();
                ImCustomMsg.ImCustomEntity imCustomEntity = new ImCustomMsg.ImCustomEntity();
                imCustomData.type = type;
                // Types 13 and 11 differ only in the entity title: 13 uses the post title, while
                // 11 uses the description for both content and title.
                if (13 == type) {
                    imCustomData.content = postDesc;
                    imCustomEntity.title = postTitle;
                    imCustomEntity.pic_url = postPic;
                    imCustomEntity.protocol = postProtocol;
                } else if (11 == type) {
                    imCustomData.content = postDesc;
                    imCustomEntity.title = postDesc;
                    imCustomEntity.pic_url = postPic;
                    imCustomEntity.protocol = postProtocol;
                } else {
                    return;
                }
                imCustomData.entity_info = imCustomEntity;
                // Sticky posting keeps the event in EventBus, so a subscriber that registers after
                // this constructor still receives it.
                EventBus.getDefault().postSticky(new ChatMsgCustomEvent(imCustomData));
            }
        }
    }

    public String getTitle() {
        return this.mTitle;
    }

    public void getData(Object obj, final IGetDataCallback iGetDataCallback) {
        final boolean historyFlag;
        // A null or non-Boolean obj gives true, for example getData(null, cb) loads history with
        // the flag set.
        if (obj instanceof Boolean) {
            historyFlag = ((Boolean) obj).booleanValue();
        } else {
            historyFlag = true;
        }
        // Only the first call after construction or clear() does the lookup; later calls go
        // straight to loadHistory with the cached target.
        if (this.targetUser == null) {
            HttpLauncher httpLauncher = new HttpLauncher(this.mContext, HttpCore.METHOD_POST, Constants.Link.HOST, "client/chat/user/query");
            httpLauncher.putParam("type", "inid", false);
            httpLauncher.putParam("user_ids", this.mId, false);
            httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                public final void doSuccess(Object obj) {
                    // If the response object is null, loadHistory is not reached, so the caller's
                    // callback is never invoked for this call.
                    if (obj != null) {
                        BeanBaseUser beanBaseUser = (BeanBaseUser) obj;
                        if (beanBaseUser.succ) {
                            List<ImUserInfo> list = beanBaseUser.data;
                            if (list != null && !list.isEmpty()) {
                                ChatC2CDelegate.this.targetUser = list.get(0);
                                ChatC2CDelegate.this.targetTid = ChatC2CDelegate.this.targetUser.tid;
                                if (ChatC2CDelegate.this.mUpdateChatTitleCallback != null) {
                                    ChatC2CDelegate.this.mUpdateChatTitleCallback.onUpdateTitle(ChatC2CDelegate.this.targetUser.name);
                                }
                                // Entering the session needs the user id; the matching quit is
                                // sent in onPause.
                                if (!(ChatC2CDelegate.this.targetUser == null || TextUtils.isEmpty(ChatC2CDelegate.this.targetUser.id))) {
                                    HttpLauncher httpLauncher = new HttpLauncher(ChatC2CDelegate.this.mContext, HttpCore.METHOD_GET, Constants.Link.HOST, "im/session/enter");
                                    httpLauncher.putParam("to_user_id", ChatC2CDelegate.this.targetUser.id);
                                    httpLauncher.excute();
                                }
                            }
                        }
                        // Runs whether or not succ was true, so history is requested even when the
                        // lookup found no user and targetTid is still null.
                        ChatC2CDelegate.this.loadHistory(historyFlag, iGetDataCallback);
                    }
                }

                public final void doFailure(int code, String message) {
                    // After the toast, history is still requested so the screen receives a result.
                    ToastUtil.showTextShort(ChatC2CDelegate.this.mContext, "error");
                    ChatC2CDelegate.this.loadHistory(historyFlag, iGetDataCallback);
                }
            });
            httpLauncher.excute(BeanBaseUser.class);
            return;
        }
        loadHistory(historyFlag, iGetDataCallback);
    }

    /**
     * Always asks for history from offset 0 for targetTid. Each returned message gets a user
     * record: if sender_id equals mMyTid, the message is ours; if sender_id is empty or differs,
     * it is treated as the target's.
     */
    private void loadHistory(boolean historyFlag, final IGetDataCallback iGetDataCallback) {
        TencentImDelegate.getInstance().getHistory(this.targetTid, 0, historyFlag, new IGetHistoryCallback() {
            public final void onResult(List<BaseImMsg> list) {
                if (iGetDataCallback != null) {
                    if (!(list == null || list.isEmpty())) {
                        for (BaseImMsg baseImMsg : list) {
                            // Example: with mMyTid "a1", a message from "a1" gets mMyUserInfo,
                            // while one from "b2" or with no sender gets targetUser.
                            if (TextUtils.isEmpty(baseImMsg.sender_id) || !ChatC2CDelegate.this.mMyTid.equals(baseImMsg.sender_id)) {
                                baseImMsg.user_info = ChatC2CDelegate.this.targetUser;
                            } else {
                                baseImMsg.user_info = ChatC2CDelegate.this.mMyUserInfo;
                            }
                        }
                    }
                    // The list is passed on even when null or empty, and reads are marked only
                    // after the callback has run; with a null callback neither happens.
                    iGetDataCallback.onResult(list);
                    ChatC2CDelegate.this.markAsRead();
                }
            }
        });
    }

    private void markAsRead() {
        // The guard checks the user id, but setReadMsg and the unread-reset event both use the
        // tid.
        if (this.targetUser != null && !TextUtils.isEmpty(this.targetUser.id)) {
            TencentImDelegate.getInstance().setReadMsg(this.targetUser.tid);
            EventBus.getDefault().post(new ImCleanUnreadNumEvent(this.targetUser.tid));
        }
    }

    /**
     * The local message goes to mSendMyMsgCallback at once; while targetUser is still null
     * nothing is shown or sent and a toast is displayed. Objects other than String or ImCustomData are
     * ignored. Text maps to msg_type 1 and "text", custom data to 2 and its JSON with "custom".
     */
    public void gotoSendMsg(Object obj) {
        if (obj != null) {
            if (this.targetUser == null) {
                ToastUtil.showTextShort(this.mContext, "error");
                return;
            }
            // Stays null for unsupported types, so nothing is sent and no listener call is made.
            BaseImMsg baseImMsg = null;
            if (obj instanceof String) {
                String text = (String) obj;
                ImTextMsg imTextMsg = new ImTextMsg();
                imTextMsg.msg_type = ImMsgType.TEXT;
                imTextMsg.text = text;
                fillMsgInfo(imTextMsg);
                sendSingleMsg(text, "text");
                baseImMsg = imTextMsg;
            } else if (obj instanceof ImCustomMsg.ImCustomData) {
                ImCustomMsg.ImCustomData imCustomData = (ImCustomMsg.ImCustomData) obj;
                ImCustomMsg imCustomMsg = new ImCustomMsg();
                imCustomMsg.msg_type = ImMsgType.CUSTOM;
                imCustomMsg.data = imCustomData;
                fillMsgInfo(imCustomMsg);
                sendSingleMsg(JSONUtil.toJSONString(imCustomData), "custom");
                baseImMsg = imCustomMsg;
            }
            if (baseImMsg != null) {
                ArrayList arrayList = new ArrayList();
                arrayList.add(baseImMsg);
                if (this.mSendMyMsgCallback != null) {
                    this.mSendMyMsgCallback.onSend(arrayList);
                }
            }
        }
    }

    /**
     * Posts the message to the server with the target's user id, the payload, its type string and
     * a message id. It does nothing without a target.
     */
    private void sendSingleMsg(String msg, String msgType) {
        if (this.targetUser != null) {
            String toUserId = this.targetUser.id;
            // random 9-digit message id
            String msgId = "";
            for (int i = 0; i < 9; i++) {
                // Math.random() is in [0, 1), so each step appends one digit from 0 to 9; the id
                // is always nine characters and may start with zeros, for example "047219386".
                msgId = msgId + ((int) (Math.random() * 10.0d));
            }
            HttpLauncher httpLauncher = new HttpLauncher(this.mContext, HttpCore.METHOD_POST, Constants.Link.HOST, "im/single/send");
            httpLauncher.putParam("to_user_id", toUserId, true);
            httpLauncher.putParam("msg", msg, true);
            httpLauncher.putParam("msg_type", msgType, true);
            httpLauncher.putParam("msg_id", msgId, true);
            httpLauncher.excute();
        }
    }

    /**
     * The timestamp is formatted from the current clock. The receiver is targetTid, which
     * gotoSendMsg has already required to exist through targetUser.
     */
    private void fillMsgInfo(BaseImMsg baseImMsg) {
        String formatTime = ChatDateUtil.getFormatTime(System.currentTimeMillis());
        baseImMsg.user_info = this.mMyUserInfo;
        baseImMsg.format_time = formatTime;
        baseImMsg.chat_type = ImChatType.C2C;
        baseImMsg.sender_id = this.mMyTid;
        baseImMsg.receiver_id = this.targetTid;
    }

    public boolean isRefreshUpAble() {
        return this.mIsRefreshUpAble;
    }

    public void onResume() {
        // Each time the screen returns to the foreground, unread counts for this chat are cleared,
        // once the target is known.
        markAsRead();
    }

    public void onPause() {
        // Quits the session opened in getData; before the lookup has succeeded, no request is
        // sent.
        if (this.targetUser != null && !TextUtils.isEmpty(this.targetUser.id)) {
            HttpLauncher httpLauncher = new HttpLauncher(this.mContext, HttpCore.METHOD_GET, Constants.Link.HOST, "im/session/quit");
            httpLauncher.putParam("to_user_id", this.targetUser.id);
            httpLauncher.excute();
        }
    }

    public void onDestroy() {
        // The isRegistered check avoids unregistering twice when clear() has already unregistered
        // this delegate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void clear() {
        super.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        this.targetUser = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImMsgEvent imMsgEvent) {
        // Ignored until targetTid is known, so messages arriving before the lookup finishes are
        // dropped here.
        if (imMsgEvent != null && imMsgEvent.msg != null && imMsgEvent.msg.size() != 0 && !TextUtils.isEmpty(this.targetTid)) {
            // Only the first message decides whether the batch is for this chat, but the whole
            // list is forwarded.
            BaseImMsg baseImMsg = imMsgEvent.msg.get(0);
            boolean fromTarget = false;
            switch (baseImMsg.chat_type) {
                case ImChatType.C2C:
                    if (!TextUtils.isEmpty(baseImMsg.sender_id) && this.targetTid.equals(baseImMsg.sender_id)) {
                        fromTarget = true;
                        // Messages from the target that carry no user record get targetUser so the
                        // list can draw the name and avatar.
                        if (baseImMsg.user_info == null) {
                            baseImMsg.user_info = this.targetUser;
                            break;
                        }
                    }
                    break;
            }
            // When the message comes from the target, reads are marked before the listener
            // receives the batch; without an update listener, nothing happens.
            if (fromTarget && this.mUpdateImMsgCallback != null) {
                markAsRead();
                this.mUpdateImMsgCallback.updateImMsg(imMsgEvent.msg);
            }
        }
    }
}
