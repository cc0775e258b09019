/*
 * Wraps the ImClient chat manager for conversation-list chores: deleting conversations, summing
 * unread counts, deciding whether a message type should raise the unread count, and refreshing a
 * conversation's last-message summary. Every method is static and goes through
 * ImClient.getInstance().chatManager, so it acts on whatever conversation store that singleton
 * holds. The type checks isChatMsg and both needAddUnreadCount overloads depend only on their
 * arguments. updateImConversation only changes the object passed in.
 */
package com.in66.inchat.delegate.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.in66.inchat.delegate.bean.ConversationExtra;
import com.in66.inchat.delegate.im.bean.ImConversation;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.bean.LastMsgBean;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.bellaza.infashion.lib.http.utils.JSONUtil;

import java.util.List;

public class ConversationHelper {

    /**
     * 删除会话
     */
    public static boolean deleteConversation(ImConversation converation){
        // Regular conversations are read again from the chat manager by id, so the type check uses
        // the stored copy, not the caller's object; only single and group chats are removed, and
        // any other type, or an unknown id, returns false.
        boolean isDelete = false;
        if(converation.conversationType != ConstantsIM.Value.CHAT_TYPE_MSG_NOTICE){
            ImConversation con = ImClient.getInstance().chatManager.getConversation(converation.conversationId);
            if(con != null && (con.conversationType == ConstantsIM.Value.CHAT_TYPE_SINGLE || con.conversationType == ConstantsIM.Value.CHAT_TYPE_GROUP)){
                ImClient.getInstance().chatManager.deleteConversation(con);
                isDelete = true;
            }
        }else{
            // For the message-notice entry, every temp conversation, every conversation of type
            // value 5 and every comment conversation are deleted, and the result is true even when
            // all three lists are empty.
            List<ImConversation> cons = ImClient.getInstance().chatManager.getTempConversations();
            for(ImConversation con : cons){
                ImClient.getInstance().chatManager.deleteConversation(con);
            }
            cons  = ImClient.getInstance().chatManager.getConversation(5);
            for(ImConversation con : cons){
                ImClient.getInstance().chatManager.deleteConversation(con);
            }
            cons  = ImClient.getInstance().chatManager.getConversation(ConstantsIM.Value.CHAT_TYPE_MSG_COMMENT);
            for(ImConversation con : cons){
                ImClient.getInstance().chatManager.deleteConversation(con);
            }
            isDelete = true;
        }
        return isDelete;
    }

    /**
     * 根据会话id删除会话
     */
    public static boolean deleteConversation(String convIdentifier){
        // Same rule as the first branch of the object overload: an unknown id or a type other than
        // single or group leaves the store unchanged and returns false.
        boolean isDelete = false;
        ImConversation con = ImClient.getInstance().chatManager.getConversation(convIdentifier);
        if(con != null && (con.conversationType == ConstantsIM.Value.CHAT_TYPE_SINGLE || con.conversationType == ConstantsIM.Value.CHAT_TYPE_GROUP)){
            ImClient.getInstance().chatManager.deleteConversation(con);
            isDelete = true;
        }
        return isDelete;
    }

    /**
     * 获取未读消息数
     */
    public static int getUnreadCount(){
        // Sums unReadCount only over conversations whose isMsgDisturb flag is true; e.g. flags
        // true, false, true with counts 2, 7, 1 give 3.
        int count = 0;
        List<ImConversation> cons = ImClient.getInstance().chatManager.getConversations();
        for(ImConversation con : cons){
            if(con.isMsgDisturb){
                count = count + con.unReadCount;
            }
        }
        return count;
    }

    /**
     * 判断是否需要增加未读数
     * @param msgType 消息类型
     * @param action 动作类型
     */
    public static boolean needAddUnreadCount(int msgType,String action){
        // A system message raises the count only when its action string equals the vote action
        // constant in decimal form; a null action or any other action leaves isVote false, so the
        // result rests on isChatMsg alone.
        boolean isVote = false;
        if(msgType == ConstantsIM.Value.MESSAGE_TYPE_SYSTEM){
            if(action != null && String.valueOf(ConstantsIM.Value.MESSAGE_TYPE_ACTION_VOTE).equals(action)){
                isVote = true;
            }
        }
        return isChatMsg(msgType) || isVote;
    }

    /**
     * 判断是否需要增加未读数
     * @param msgType 消息类型
     */
    public static boolean needAddUnreadCount(int msgType){
        boolean isVote = false;
        // Unlike the two-argument form, every system message counts here, whatever its action.
        if(msgType == ConstantsIM.Value.MESSAGE_TYPE_SYSTEM){isVote = true;}
        return isChatMsg(msgType) || isVote;
    }

    /**
     * 是否是对外信息消息
     * 区别于透传消息，对内信息
     * @param msgType 消息类型
     */
    public static boolean isChatMsg(int msgType){
        // Types 1 through 55 inclusive count, plus the recommend and zan types; 0, negative values
        // and 56 upward are otherwise rejected.
        return (msgType > 0 && msgType < 56)
                || msgType == ConstantsIM.Value.MESSAGE_TYPE_RECOMMEND || msgType == ConstantsIM.Value.MESSAGE_TYPE_ZAN;
    }


    /**
     * 更新会话模型
     */
    public static void updateImConversation(ImMessage msg, ImConversation con, String friend_avatar,String nickName,String friendId){
        // Creates the summary when absent so the field writes below never hit a null lastMessage.
        if(con.lastMessage == null){
            con.lastMessage = new LastMsgBean();
        }
        ConversationExtra msg_ext = null;
        // Existing ext JSON is parsed so that fields other than the four set below survive the
        // round trip; an empty ext starts from a fresh object.
        if(TextUtils.isEmpty(con.ext)){
            msg_ext = new ConversationExtra();
        } else {
            msg_ext = (ConversationExtra) JSONUtil.parseObjectForJsonString(con.ext, ConversationExtra.class);
        }
        msg_ext.user_avatar = friend_avatar;
        msg_ext.user_name = nickName;
        msg_ext.otherId = friendId;
        msg_ext.duration = msg.getVoiceTime();
        con.lastMessage.msg = msg.getMsgText();
        con.lastMessage.msgstatus = msg.getStatus();
        con.lastMessage.msgtype = msg.getType();
        con.lastMessage.name = msg.getUserName();
        con.lastMessage.id = msg.getFrom();
        con.lastMessage.voicetime = msg.getVoiceTime();
        // The conversation time becomes the message's creation time, then the extra is serialized
        // back into ext; nothing here writes con back to the chat manager.
        con.updateTime = msg.getCreateTime();
        con.ext = JSON.toJSONString(msg_ext);
    }
}
