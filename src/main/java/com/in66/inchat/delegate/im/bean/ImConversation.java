package com.in66.inchat.delegate.im.bean;

import android.text.TextUtils;

import com.in66.inchat.delegate.InJson;
import com.in66.inchat.delegate.R;
import com.in66.inchat.delegate.bean.ChatMsg;
import com.in66.inchat.delegate.bean.ConversationExtra;
import com.in66.inchat.delegate.bean.ExtraMsg;
import com.in66.inchat.delegate.bean.data.Anonymity;
import com.in66.inchat.delegate.common.InputStatus;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.delegate.store.MsgDisturbManager;
import com.in66.inchat.delegate.util.ColorUtil;
import com.in66.inchat.delegate.util.ConversationHelper;
import com.bellaza.infashion.ContextProvider;
import com.bellaza.infashion.lib.http.utils.JSONUtil;

import java.util.ArrayList;

public class ImConversation {
    public String conversationId = ""; //会话ID
    public String ext; //会话扩展字段
    public int unReadCount; //该会话未读消息个数
    public long createTime; //会话创建时间

    public long updateTime; //会话最新消息等更新时间
    public LastMsgBean lastMessage; //会话最新消息

    public int conversationType; //会话类型，1单聊，2群聊，5投票，6动态，7评价
    public int msgLocation; //０聊天界面，1陌生人界面。
    public int color;

    public boolean isMsgDisturb; //消息免打扰

    public int anonymityStatus;
    public String name;

    public InputStatus inputStatus;

    public ImConversation() {
    }

    public ImConversation(ChatMsg msg, ImConversation conversation) {
        ExtraMsg extraMsg = (ExtraMsg) JSONUtil.parseObjectForJsonString(msg.attr, ExtraMsg.class);
        ConversationExtra conversationExtra = new ConversationExtra(extraMsg);
        LastMsgBean newLastMessage = new LastMsgBean();
        newLastMessage.msgtype = Integer.parseInt(msg.type);
        newLastMessage.msgstatus = ConstantsIM.Value.MESSAGE_STATUS_SUCCESS;
        newLastMessage.name = msg.belong_name;
        newLastMessage.voicetime = extraMsg.duration;
        if (conversation == null) {
            this.conversationId = msg.belong_id;
            if (ConversationHelper.needAddUnreadCount(newLastMessage.msgtype, msg.action)) {
                unReadCount = 1;
            }
            createTime = Long.parseLong(msg.time);
            this.color = ColorUtil.getRandomBGColor();
            if (!TextUtils.isEmpty(extraMsg.chat_anonymity)) {
                msgLocation = 1;
                // 首次建会话 匿名消息
                handleAnoymity(extraMsg, conversationExtra);
            } else if ("1".equals(msg.belong_type)) {
                conversationType = ConstantsIM.Value.CHAT_TYPE_SINGLE;
                User user = ImClient.getInstance().userManager.getUser(msg.from_id);
                boolean isRobot = false;
                if (extraMsg != null && "1".equals(extraMsg.is_machine) || "1KLVGgra".equals(conversationId)) {
                    isRobot = true;
                }
                if ((user != null && user.relative == ConstantsIM.Value.USER_RELATION_FRIEND) || isRobot) {
                    msgLocation = 0;
                } else {
                    msgLocation = 1;
                }
                name = msg.belong_name;
            } else if ("2".equals(msg.belong_type)) {
                conversationType = ConstantsIM.Value.CHAT_TYPE_GROUP;
                newLastMessage.name = extraMsg.user_name;
                newLastMessage.id = msg.from_id;
                name = msg.belong_name;
            }
        } else {
            copy(conversation);
            if (TextUtils.isEmpty(extraMsg.user_avatar)) {
                ConversationExtra dbExtraMsg = (ConversationExtra) JSONUtil.parseObjectForJsonString(conversation.ext, ConversationExtra.class);
                if (dbExtraMsg != null && dbExtraMsg.user_avatar != null) {
                    conversationExtra.user_avatar = dbExtraMsg.user_avatar;
                }
            }
            if (ConversationHelper.needAddUnreadCount(newLastMessage.msgtype, msg.action)) {
                unReadCount = conversation.unReadCount + 1;
            } else {
                unReadCount = conversation.unReadCount;
            }
            if (!TextUtils.isEmpty(extraMsg.chat_anonymity)) {
                handleAnoymity(extraMsg, conversationExtra);
            }
            if (conversationType == ConstantsIM.Value.CHAT_TYPE_GROUP) {
                newLastMessage.name = extraMsg.user_name;
                newLastMessage.id = msg.from_id;
            }
        }

        this.updateTime = Long.parseLong(msg.time);
        this.isMsgDisturb = MsgDisturbManager.getInstance().getMsgDisturb(msg.belong_id);

        this.lastMessage = newLastMessage;
        this.ext = InJson.toJSONString(conversationExtra);

        switch (newLastMessage.msgtype) {
            case ConstantsIM.Value.MESSAGE_TYPE_BURN:
                newLastMessage.msg = ContextProvider.get().getString(R.string.have_msg_wait_for_watching);
                break;
            case ConstantsIM.Value.MESSAGE_TYPE_PEEL_SHARE:
                newLastMessage.msg = msg.text;
                break;
            case ConstantsIM.Value.MESSAGE_TYPE_GROUP_NAME_CHANGE:
                newLastMessage.msg = String.format("%s修改群名称为'%s'", msg.from_name, msg.belong_name);
                name = msg.belong_name;
                break;
            case ConstantsIM.Value.MESSAGE_TYPE_RECALL:
                newLastMessage.msg = String.format(ContextProvider.get().getString(R.string.recall_msg), msg.from_name);
                break;
            case ConstantsIM.Value.MESSAGE_TYPE_BURN_CHANGE:
                if ("1".equals(extraMsg.viewcount)) {
                    newLastMessage.msg = ContextProvider.get().getString(R.string.has_readed);
                } else if ("2".equals(extraMsg.viewcount)) {
                    newLastMessage.msg = String.format(ContextProvider.get().getString(R.string.repeat_read_msg), msg.from_name);
                }
                break;
            case ConstantsIM.Value.MESSAGE_TYPE_SYSTEM:
                if (String.valueOf(ConstantsIM.Value.MESSAGE_TYPE_ACTION_VOTE).equals(msg.action)) {
                    this.conversationId = "cid" + System.currentTimeMillis();
                    conversationType = 5;
                    msgLocation = 1;
                    int count = ImClient.getInstance().chatManager.getConversation(5).size() + 1;
                    newLastMessage.msg = String.format("你收到了%d个投票", count);
                } else if (String.valueOf(ConstantsIM.Value.MESSAGE_TYPE_COMMENT).equals(msg.action)) {
                    this.unReadCount = 1;
                    this.conversationId = extraMsg.comment_id;
                    conversationType = ConstantsIM.Value.CHAT_TYPE_MSG_COMMENT;
                    msgLocation = 1;
                    if ("2".equals(extraMsg.comment_type)) {
                        newLastMessage.msgtype = ConstantsIM.Value.MESSAGE_TYPE_AUDIO;
                    }
                    newLastMessage.msg = msg.text;
                }
                break;
            case ConstantsIM.Value.MESSAGE_TYPE_NEWFEED:
                conversationType = ConstantsIM.Value.CHAT_TYPE_NEW_FEEDS;
                newLastMessage.msg = String.format("%s发布了新动态", extraMsg.user_name);
                msgLocation = 0;
                break;
            default:
                newLastMessage.msg = msg.text;
                break;
        }
    }

    public ImConversation(ImConversation c) {
        copy(c);
    }

    private void copy(ImConversation c) {
        this.conversationId = c.conversationId;
        this.ext = c.ext;
        this.unReadCount = c.unReadCount;
        this.createTime = c.createTime;
        this.updateTime = c.updateTime;
        this.lastMessage = c.lastMessage;

        this.conversationType = c.conversationType;
        this.color = c.color;
        this.msgLocation = c.msgLocation;

        this.isMsgDisturb = c.isMsgDisturb;

        this.name = c.name;
        this.inputStatus = c.inputStatus;

        this.anonymityStatus = c.anonymityStatus;
    }

    private void handleAnoymity(ExtraMsg extraMsg, ConversationExtra conversationExtra) {
        Anonymity anonymity = (Anonymity) JSONUtil.parseObjectForJsonString(extraMsg.chat_anonymity, Anonymity.class);

        this.conversationType = ConstantsIM.Value.CHAT_TYPE_SINGLE;
        this.anonymityStatus = 1;
        this.name = extraMsg.user_name;

        conversationExtra.anonymityAvatarSelf = anonymity.target_avatar;
        conversationExtra.anonymityNameSelf = anonymity.target_name;

        if ("3".equals(anonymity.type)) {
            this.anonymityStatus = 3;
            this.name = ImClient.getInstance().userManager.getAliasName(anonymity.self_id, anonymity.self_name);
            conversationExtra.user_avatar = anonymity.self_avatar;

            conversationExtra.otherId = anonymity.self_id;

            User user = ImClient.getInstance().userManager.getUser(anonymity.self_id);
            if (user == null) {
                user = new User();
                user.userId = anonymity.self_id;
                user.userName = anonymity.self_name;
                user.userType = "person";
                user.urls = new ArrayList<>();
                user.urls.add(anonymity.self_avatar);
                ImClient.getInstance().userManager.insertUser(user);
            } else {
                if (ConstantsIM.Value.USER_RELATION_FRIEND == user.relative) {
                    msgLocation = 0;
                }
            }
        }
    }
}
