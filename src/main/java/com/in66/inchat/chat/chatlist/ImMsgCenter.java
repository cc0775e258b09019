/*
 * Routes socket messages by their Handler what code. Chat messages are filtered and persisted
 * through ImClient's chatManager and userManager; responses, live messages and trigger batches are
 * forwarded as EventBus events. Every case reads its payload from the Bundle key chat_msg and
 * ignores it unless it has the expected type. One lazily created instance keeps two scratch lists:
 * a CHAT_MSG_PACTH batch clears them, storedInDb fills them for each non-real message, and list
 * events are posted when the batch ends. Real-time messages are posted one at a time instead.
 */
package com.in66.inchat.chat.chatlist;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.in66.inchat.chat.R;
import com.in66.inchat.delegate.bean.BeanChatMsg;
import com.in66.inchat.delegate.bean.BeanChatMsgList;
import com.in66.inchat.delegate.bean.BeanImResponse;
import com.in66.inchat.delegate.bean.ChatMsg;
import com.in66.inchat.delegate.bean.live.BeanBaseLiveMsg;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.common.GlobalObject;
import com.in66.inchat.delegate.event.ImConversationEvent;
import com.in66.inchat.delegate.event.ImConversationListEvent;
import com.in66.inchat.delegate.event.ImMessageEvent;
import com.in66.inchat.delegate.event.ImMessageListEvent;
import com.in66.inchat.delegate.event.ImReponseEvent;
import com.in66.inchat.delegate.event.ImTriggerMsgEvent;
import com.in66.inchat.delegate.event.live.DispatchLiveMsgEvent;
import com.in66.inchat.delegate.im.bean.ImConversation;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.bean.User;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.delegate.store.BlackUserListStore;
import com.in66.inchat.delegate.util.LogoutUtil;
import com.in66.inchat.lib.constant.Constants;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.infashion.lib.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * socket 数据处理中心
 */

public class ImMsgCenter {
    /**
     * Created by the first call to getInstance.
     */
    private static ImMsgCenter mInstance;
    // 列表数据
    private List<ImConversation> mImConversationList = new ArrayList<>();
    /**
     * Both lists hold only the current unread batch; storedInDb appends to them solely when
     * isRealMessage is false.
     */
    private List<ImMessage> mImMessageList = new ArrayList<>();

    public static ImMsgCenter getInstance() {
        if (mInstance == null) {
            mInstance = new ImMsgCenter();
        }
        return mInstance;
    }

    // 接收socket消息入口
    public void receiveImMsg(Context context,Message msgFromServer) {
        // Codes not listed below are ignored.
        switch (msgFromServer.what) {
            case Constants.MSG.CHAT_MSG: // 实时消息
                Serializable serializableOnline = msgFromServer.getData().getSerializable("chat_msg");

                if (null!=serializableOnline&&serializableOnline instanceof BeanChatMsg) {
                    BeanChatMsg beanChatMsg  = (BeanChatMsg)serializableOnline;
                    boolean isInBlackList = false;
                    if (beanChatMsg.data != null) {
                        // The sender's from_id is checked against the blacklist store, and
                        // messages from listed senders are dropped without being stored.
                        isInBlackList = BlackUserListStore.getInstance(context).isUserInBlackList(beanChatMsg.data.from_id);
                    }
                    if (beanChatMsg.data != null && !isInBlackList) {
                        // true marks the message as real-time, so storedInDb posts per-message
                        // events instead of collecting them.
                        storedInDb(beanChatMsg.data, true);
                    }
                }
                break;
            case Constants.MSG.CHAT_MSG_PACTH: // 未读消息
                Serializable serializablePatch = msgFromServer.getData().getSerializable("chat_msg");

                if (null!=serializablePatch&&serializablePatch instanceof BeanChatMsgList.ChatMsgList) {
                    BeanChatMsgList.ChatMsgList beanChatMsgList  = (BeanChatMsgList.ChatMsgList)serializablePatch;
                    List<ChatMsg> msgList = beanChatMsgList.msg_list;

                    // A null or empty batch does nothing: the lists are not cleared and no events
                    // are posted.
                    if (null!=msgList&&msgList.size()>0) {
                        LogUtil.d("mytest", "receive CHAT_MSG_PACTH");
                        // Cleared before the loop so the events below carry only this batch's
                        // items.
                        mImConversationList.clear();
                        mImMessageList.clear();
                        for(ChatMsg msg:msgList){
                            storedInDb(msg, false);
                        }

                        // Events are posted only for non-empty lists; for example, a batch made
                        // only of already-stored ids posts nothing, because storedInDb returns
                        // early for them.
                        if (mImConversationList.size() > 0) {
                            EventBus.getDefault().post(new ImConversationListEvent(mImConversationList));
                        }
                        if (mImMessageList.size() > 0) {
                            EventBus.getDefault().post(new ImMessageListEvent(mImMessageList));
                        }
                    }
                }
                break;

            case Constants.MSG.REQUEST_RESPONSE: // socket关键操作返回
                Serializable serializableResp = msgFromServer.getData().getSerializable("chat_msg");
                if (null != serializableResp && serializableResp instanceof BeanImResponse) {
                    BeanImResponse beanImResponse = (BeanImResponse) serializableResp;
                    EventBus.getDefault().post(new ImReponseEvent(beanImResponse));
                }
                break;
            case Constants.MSG.LIVE_MSG: // 直播消息
                Serializable serializableLive = msgFromServer.getData().getSerializable("chat_msg");
                if (null != serializableLive && serializableLive instanceof BeanBaseLiveMsg.BeanLiveMsg) {
                    BeanBaseLiveMsg.BeanLiveMsg beanImResponse = (BeanBaseLiveMsg.BeanLiveMsg) serializableLive;
                    // Only the payload's msg_list is forwarded to live listeners.
                    EventBus.getDefault().post(new DispatchLiveMsgEvent(beanImResponse.msg_list));
                }
                break;
            case Constants.MSG.CHAT_TRIGGER_MSG_PACTH: // fakeMsg
                Serializable serializableTrigger = msgFromServer.getData().getSerializable("chat_msg");
                if (null != serializableTrigger && serializableTrigger instanceof BeanChatMsgList.ChatMsgList) {
                    BeanChatMsgList.ChatMsgList beanChatMsgList  = (BeanChatMsgList.ChatMsgList)serializableTrigger;
                    List<ChatMsg> msgList = beanChatMsgList.msg_list;
                    if (null!=msgList&&msgList.size()>0) {
                        // Trigger messages are de-duplicated by msg_id: with three incoming and
                        // one already known, the event carries two. The event is still posted with
                        // an empty list when every id is known.
                        List<ChatMsg> fakeMsgList = new ArrayList<>();
                        for(ChatMsg msg:msgList){
                            ImMessage temp = ImClient.getInstance().chatManager.getMessage(msg.msg_id);
                            if (null == temp) {
                                ImMessage imMessage = new ImMessage();
                                imMessage.setMessageId(msg.msg_id);
                                // This id-only record is what the lookup above finds when the same
                                // id arrives in a later batch.
                                ImClient.getInstance().chatManager.addMessage(imMessage);
                                fakeMsgList.add(msg);
                            }
                        }
                        EventBus.getDefault().post(new ImTriggerMsgEvent(fakeMsgList));
                    }
                }
                break;
           case Constants.MSG.QUIT:
                // The user is logged out first, and then the kick-out toast is shown.
                LogoutUtil.out(context);
                ToastUtil.showTextLong(context, R.string.you_are_kicked_out_by_socket);
               break;
        }
    }

    /**
     * 解析socket信息，存入数据库
     *
     * @param beanChatMsg     信 消息
     * @param isRealMessage 是否是实时消息
     */
    private void storedInDb(ChatMsg beanChatMsg,boolean isRealMessage) {
        // Records the message action and type through ChatFunction before any filtering.
        ChatFunction.recordErrorFor1_3_5("sotredIndb:"+beanChatMsg.action+ beanChatMsg.type);

        // Any msg_id already known stops processing here, so a repeated delivery changes nothing.
        ImMessage messageDb = ImClient.getInstance().chatManager.getMessage(beanChatMsg.msg_id);
        if (null != messageDb) {
            return;
        }

        if (String.valueOf(ConstantsIM.Value.MESSAGE_TYPE_NEWFEED).equals(beanChatMsg.type)) {
            // NEWFEED messages are not stored; the only effect is that belong_id on the caller's
            // object is overwritten.
            beanChatMsg.belong_id = "_newfeedid";
            return;
        }

        //关注动态不保存 不显示
        if(String.valueOf(13).equals(beanChatMsg.type)){
            return;
        }

        //过滤掉阅后即焚的图片类型消息
        if (String.valueOf(ConstantsIM.Value.MESSAGE_TYPE_BURN).equals(beanChatMsg.type)) {
            // Burn messages whose burn type is video are dropped; other burn types continue to
            // normal storage.
            ImMessage tempMessage = new ImMessage(beanChatMsg);
            if (tempMessage.getBurnMessageType()== ConstantsIM.Value.BURN_MESSAGE_TYPE_VIDEO){
                return;
            }
        }

        // The stored conversation, if any, is read before the new one is built, and it later
        // decides between insert and update.
        ImConversation imConversationDb = ImClient.getInstance().chatManager.getConversation(beanChatMsg.belong_id);
        ImConversation imConversation = new ImConversation(beanChatMsg,imConversationDb);
        boolean sendComand = false;
        // If this conversation is the one open in the chat screen, its unread count is zeroed and
        // sendComand forces the per-message event below.
        if(GlobalObject.sConversationIdInChatActivity!=null&&imConversation.conversationId.equals(GlobalObject.sConversationIdInChatActivity)){
          //此时正在聊天列表对话，不计算未读
            imConversation.unReadCount = 0;
            sendComand=true;
        }

        //更新数据库
        ImMessage tempMessage = new ImMessage(beanChatMsg);

        // For a burn-change message, the target message gets the new view count and has the target
        // id appended to its burn list, which is created when null; the change message itself is
        // not stored.
        if(tempMessage.getType() == ConstantsIM.Value.MESSAGE_TYPE_BURN_CHANGE){    //阅后即焚的view类型消息
            ImMessage message = ImClient.getInstance().chatManager.getMessage(tempMessage.getTargetMessageID());   //找出对应消息，更新
            if(message!=null){
                message.setViewCount(tempMessage.getViewCount());
                List<String> burnList = message.getBurnLists();
                if(burnList==null){
                    burnList = new ArrayList<>();
                }
                burnList.add(tempMessage.getTargetMessageID());
                message.setBurnLists(burnList);
                ImClient.getInstance().chatManager.updateBurnList(message);           //更新

            }
        }else if(tempMessage.getType() == ConstantsIM.Value.MESSAGE_TYPE_COMMON){           //阅后即焚的burn类型消息

           // A common message with an associated burn id appends that id to the associated
           // message's burn list; the message is then stored in every case.
           if(!TextUtils.isEmpty(tempMessage.getAssociatedBurnMessageID())){         //如果包含BurnMessageID;  更新

              ImMessage message =   ImClient.getInstance().chatManager.getMessage(tempMessage.getAssociatedBurnMessageID());
               if(message!=null){
                   List<String> burnList = message.getBurnLists();      //找出对应的消息，更新关联消息ID
                   if(burnList==null){
                       burnList = new ArrayList<>();
                   }
                   burnList.add(tempMessage.getAssociatedBurnMessageID());
                   message.setBurnLists(burnList);
                   ImClient.getInstance().chatManager.updateBurnList(message);        //更新
               }
           }

           //无论是否存在，都创建数据库

            ImClient.getInstance().chatManager.addMessage(tempMessage);
        }else if(tempMessage.getType() == ConstantsIM.Value.MESSAGE_TYPE_RECALL){        //返回成功报文，更新消息状态
            // A recall message sets the target's status to recalled and saves it; the recall
            // message itself is not stored.
            ImMessage message =  ImClient.getInstance().chatManager.getMessage(tempMessage.getTargerMsgId());
            if(message!=null){
                message.setStatus(ConstantsIM.Value.MESSAGE_STATUS_RECALL);      //向未来的我消息发送成功
                ImClient.getInstance().chatManager.updateMessage(message);
            }
        }else if(tempMessage.getType() == ConstantsIM.Value.MESSAGE_TYPE_NEWFEED){
            //过滤掉关注动态
        }else{                                      //其它类型操作

            // Every other type is stored as it arrived.
            ImClient.getInstance().chatManager.addMessage(tempMessage) ;
        }

            // messageType stays 0 when type is not numeric; the parse failure is only printed, so
            // for example "abc" skips the group branch and falls to the chat-type check.
            int messageType = 0;
            try{

                messageType = Integer.parseInt(beanChatMsg.type);
            }catch(NumberFormatException exception){
                exception.printStackTrace();
            }

        // For group add, quit or name-change messages, the user keyed by conversationId is
        // created, or its avatar urls are replaced with pic_url_list, and the conversation name is
        // set to belong_name.
        if(ConstantsIM.Value.MESSAGE_TYPE_GROUP_ADD == messageType || ConstantsIM.Value.MESSAGE_TYPE_GROUP_QUIT == messageType ||ConstantsIM.Value.MESSAGE_TYPE_GROUP_NAME_CHANGE == messageType){
                User user   = ImClient.getInstance().userManager.getUser(imConversation.conversationId);
                if(user==null){
                    User tempUser = new User(beanChatMsg);
                    ImClient.getInstance().userManager.insertUser(tempUser);
                }else{
                    //更新头像
                    user.urls = beanChatMsg.pic_url_list;
                    ImClient.getInstance().userManager.updateUser(user);
                }
                imConversation.name = beanChatMsg.belong_name;
            }else if(ConstantsIM.Value.CHAT_TYPE_SINGLE == tempMessage.getChatType()) {
            // In a single chat, the user keyed by conversationId gets a one-item url list holding
            // this message's avatar, and an existing user's name is refreshed as well.
            User user   = ImClient.getInstance().userManager.getUser(imConversation.conversationId);
            if(user==null){
                User tempUser = new User(beanChatMsg);
                tempUser.urls = new ArrayList<String>();
                tempUser.urls.add(tempMessage.getUserAvatar());           //保存当前这条消息的用户头像，用于提高加载速度
                ImClient.getInstance().userManager.insertUser(tempUser);
            }else {
                //更新名字
                user.userName = tempMessage.getUserName();
                //更新头像
                user.urls = new ArrayList<String>();
                user.urls.add(tempMessage.getUserAvatar());           //保存当前这条消息的用户头像，用于提高加载速度
                ImClient.getInstance().userManager.updateUser(user);
            }
        }

            // The insert-or-update choice uses the lookup made before this message was applied.
            if (null == imConversationDb) {         //如果原本对话不存在，就插入

                ImClient.getInstance().chatManager.addConversation(imConversation);
            } else {                                //如果对话存在
                ImClient.getInstance().chatManager.updateConversation(imConversation);
            }


            // 分发 STORE_MESSAGE

            if(isRealMessage){              //如果是真正的实时消息，就发送消息通知，否则就放入对应的列表，用于列表的创建
                // A real-time message always posts a conversation event. A message event is posted
                // only when lastMessage.msgtype is not 5 and the chat screen is open on this
                // conversation or isMsgDisturb is set.
                EventBus.getDefault().post(new ImConversationEvent(imConversation));//分发给聊天列表

                if(imConversation.lastMessage.msgtype != 5) {
                    if(sendComand||imConversation.isMsgDisturb){
                        EventBus.getDefault().post(new ImMessageEvent(tempMessage));//分发给chatsum
                    }
                }
            }else{
               // A batch message merges its conversation into the list by id and adds the message
               // unless lastMessage.msgtype is 5.
               setImConversation(imConversation);

               if(imConversation.lastMessage.msgtype != 5) {
                    mImMessageList.add(tempMessage);
                }
            }

    }


    /**
     * Keeps one entry per conversationId: a matching entry is replaced in place and a new id is
     * appended, so the batch A, B, A yields [latest A, B]. A null conversationId is ignored.
     */
    private void setImConversation(ImConversation imConversation){
        if(null!=imConversation.conversationId){
            boolean isFindSameId = false;
            if(null!=mImConversationList){
                for(int i=0;i<mImConversationList.size();i++){
                    if(imConversation.conversationId.equals(mImConversationList.get(i).conversationId)){
                        isFindSameId = true;
                        mImConversationList.set(i, imConversation);
                        break;
                    }
                }
                if(!isFindSameId){
                    mImConversationList.add(imConversation);
                }
            }
        }
    }

}
