/*
 * Helpers for the chat screens: resolving media URLs against the image domain, making local ids
 * unique within the process, formatting voice lengths, logging errors, and building and sending
 * outgoing IM messages. A send runs getMessageEntity to build an outgoing message stamped with the
 * logged-in user and a createRequestId local id, then getConversation to load or create the
 * conversation. It then calls sendMessage, which stores the message in ImClient's chat manager,
 * sends it and posts the conversation's status on EventBus. sLastRequestTime is the only private
 * state and is guarded by the class lock.
 */
package com.in66.inchat.delegate.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.bean.data.DataPeelInfo;
import com.in66.inchat.delegate.event.ImConversationEvent;
import com.in66.inchat.delegate.im.bean.ImConversation;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.bean.LastMsgBean;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.in66.inchat.delegate.im.listener.IMCallBack;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.delegate.share.ChatShareInfo;
import com.in66.inchat.delegate.util.ColorUtil;
import com.in66.inchat.delegate.util.ConversationHelper;
import com.in66.inchat.lib.config.InConfig;
import com.in66.inchat.lib.utils.FileUtil;
import com.bellaza.infashion.common.storage.log.LogRecorder;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanGuideData;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class ChatFunction {
    /**
     * 每页最多展示的条数。
     */
    public static final int PER_PAGE_COUNT = 10;

    /**
     * 最多可显示的messageItem条数
     */
    public static final int MAX_ITEM_COUNT = 20;

    /**
     * Both recordErrorFor1_3_5 overloads use this to prefix each log entry, and the message
     * follows with no separator.
     */
    public static SimpleDateFormat mSimpleDateformate = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");

    /**
     * Timestamp used by the most recent createRequestId call.
     */
    private static long sLastRequestTime;

    /**
     * 拼接图片，audio及video的url
     */
    public  static  String jointSourceUrl(Context context,String urlSrc){
        // Example: with domain H, "a/b.jpg" becomes H + "/" + "a/b.jpg", while "/a/b.jpg" is
        // appended as is, so no double slash appears. Null input, and input left unchanged when
        // the domain is empty, are returned as given.
        String urlFull = urlSrc;
        //判断是否为文件
        if(urlFull != null && !FileUtil.isFileLegal(urlFull) && !urlFull.startsWith("file:") && !urlFull.startsWith("http")) {
            String urlHost = LoginPrefs.getInstance(context).getInitialData().getImg_domain();
            if (!TextUtils.isEmpty(urlHost)) {
                if (urlSrc.startsWith("/")) {
                    urlFull = urlHost + urlSrc;
                } else {
                    urlFull = urlHost + File.separator + urlSrc;
                }
            }
        }
        return urlFull;
    }

    /**
     * 产生一个RequestId：用户id加当前时间戳。
     */
    public static String createRequestId(String userId)
    {
        // Each call uses a timestamp later than the previous call, so ids do not repeat within the process.
        long now = System.currentTimeMillis();
        synchronized (ChatFunction.class) {
            // Two calls in the same millisecond, 1000, produce 1000 and then 1001; a clock that
            // steps backward also continues from the last value plus one.
            if (now <= sLastRequestTime) {
                now = sLastRequestTime + 1;
            }
            sLastRequestTime = now;
        }
        // The user id and the number are joined with no separator.
        return userId + now;
    }

    public static String voiceLengthFormat(String timeLength){
        String time;
        if(!TextUtils.isEmpty(timeLength)){
            // 四舍五入到整秒
            double size = Double.parseDouble(timeLength);
            size = size + 0.5;
            time = String.valueOf((int) size) + "\"";
        }else{
            // Empty input returns "0" without the seconds mark.
            time = "0";
        }
        return time;
    }

    public static boolean isBindPhoneNum(Context context) {
        BeanLoginData model = LoginPrefs.getInstance(context).getLoginData();
        // Returns true only when the stored login data has a non-empty mobile number.
        String phoneNum = model.mobile;
        if (!TextUtils.isEmpty(phoneNum)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 长聊天记录存为图片操作
     */
    public static void startSaveMsgAsLongImage(Activity activity,String sessionId) {
        //需要加一条尾巴的message
        ImMessage lastMsg = new ImMessage();
        lastMsg.setType(ConstantsIM.Value.MESSAGE_TYPE_SAVE_FOOT);
        // sListImmessage must already be assigned, because a null list throws here. The footer is
        // appended before the service is started.
        GlobalObject.sListImmessage.add(lastMsg);

        Intent intentService = new Intent(activity, InConfig.InService.SCREENSHOOT_SERVICE.getServiceClass());
        intentService.putExtra("sessionId", sessionId);
        activity.startService(intentService);

    }

    public static void recordErrorFor1_3_5(Context context,String errorMsg){
        BeanGuideData beanGuideData = LoginPrefs.getInstance(context).getGuideData();
        // The flag is saved back to the guide data, so the log.txt deletion at the storage root
        // happens at most once per stored profile; later calls only record.
        if(!beanGuideData.isDeleteLog1_3_5){
            FileUtil.delete(Environment.getExternalStorageDirectory().getPath() + "/log.txt");
            beanGuideData.isDeleteLog1_3_5 = true;
            LoginPrefs.getInstance(context).setGuideData(beanGuideData);
        }
        LogRecorder.instance().record(mSimpleDateformate.format(new Date())+ errorMsg);
    }

    public static void recordErrorFor1_3_5(String errorMsg){
        LogRecorder.instance().record(mSimpleDateformate.format(new Date())+ errorMsg);
    }

    /**
     * 发送偷瞟分享
     */
    public static void sendPeelShare(Context context, Object bean, BeanUserProfile.BeanUserInfo beanUserInfo, String replyContent){
        String sessionId = beanUserInfo.id;
        boolean ifGroup = false;
        ImMessage imMessage = getMessageEntity(context,ifGroup,sessionId);
        // A DataPeelInfo becomes a peel-share message and a ChatShareInfo becomes a list-share
        // message. Any other bean type leaves the message without a type or text.
        if(bean instanceof DataPeelInfo){
            DataPeelInfo dataPeelInfo = (DataPeelInfo) bean;
            if(dataPeelInfo != null && dataPeelInfo.user_info != null){
                // The display name from the user manager replaces the sender name before the bean
                // is serialised into the message.
                String userName = ImClient.getInstance().userManager.getUserName(dataPeelInfo.user_info.id,dataPeelInfo.user_info.name);
                dataPeelInfo.user_info.name = userName;
            }

            String topic = JSON.toJSONString(dataPeelInfo);
            imMessage.setTopicPeel(topic);
            imMessage.setType(ConstantsIM.Value.MESSAGE_TYPE_PEEL_SHARE);
            imMessage.setMsgText(dataPeelInfo.content);
        }else if(bean instanceof ChatShareInfo){
            ChatShareInfo shareInfo = (ChatShareInfo) bean;
            String topic = JSON.toJSONString(shareInfo);
            imMessage.setTopicLocation(topic);
            imMessage.setType(ConstantsIM.Value.MESSAGE_TYPE_PEEL_LIST_SHARE);
            imMessage.setMsgText(shareInfo.location);
        }

        ImConversation imConversation = getConversation(sessionId,beanUserInfo.name,ifGroup);
        ImMessage replyMessage = null;
        // With a reply, the reply text becomes the conversation's latest entry. The share is still
        // sent first and the reply second, so the reply arrives after it.
        if(!TextUtils.isEmpty(replyContent)){
            replyMessage = getMessageEntity(context,ifGroup,sessionId);
            replyMessage.setType(ConstantsIM.Value.MESSAGE_TYPE_TEXT);
            replyMessage.setMsgText(replyContent);
            //更新会话列表
            ConversationHelper.updateImConversation(replyMessage, imConversation, beanUserInfo.avatar, beanUserInfo.name, beanUserInfo.id);
        }else{
            ConversationHelper.updateImConversation(imMessage, imConversation, beanUserInfo.avatar, beanUserInfo.name, beanUserInfo.id);
        }
        sendMessage(imMessage,imConversation);

        if(replyMessage != null){
            sendMessage(replyMessage,imConversation);
        }
    }

    /**
     * Builds an outgoing single or group message in progress state, stamped with the logged-in
     * user's id, name, avatar and constellation. It gets a fresh local id from createRequestId,
     * which sendMessage later uses to tell a new message from a resend.
     */
    public static ImMessage getMessageEntity(Context context,boolean ifGroup,String id){
        ImMessage message = new ImMessage();
        message.setChatType((ifGroup == true) ? ConstantsIM.Value.CHAT_TYPE_GROUP : ConstantsIM.Value.CHAT_TYPE_SINGLE);
        message.setDirect(ConstantsIM.Value.MESSAGE_DIRECT_SEND);
        message.setStatus(ConstantsIM.Value.MESSAGE_STATUS_IN_PROGRESS);
        message.setCreateTime(System.currentTimeMillis());
        BeanLoginData beanLoginData = LoginPrefs.getInstance(context).getLoginData();
        String localId = ChatFunction.createRequestId(beanLoginData.id);
        message.setLocalId(localId);
        // Prefers the large avatar and falls back to the normal one when it is empty.
        if (!TextUtils.isEmpty(beanLoginData.avatar_large)) {
            message.setUserAvatar(beanLoginData.avatar_large);
        } else {
            message.setUserAvatar(beanLoginData.avatar);
        }
        message.setUserName(beanLoginData.name);
        // The conversation id and the recipient are both the peer or group id passed in.
        message.setConversationId(id);
        message.setFrom(beanLoginData.id);
        message.setTo(id);
        message.setConstellation(beanLoginData.constellation);

        return message;
    }

    public static void sendMessage(final ImMessage message, final ImConversation mImConversation){
        // Looking the message up by local id lets a resend update the stored row instead of adding
        // a duplicate.
        if (ImClient.getInstance().chatManager.getMessageUseLoaclId(message.getLocalId()) == null) {
            ImClient.getInstance().chatManager.addMessage(message);
        } else {
            ImClient.getInstance().chatManager.updateMessageBody(message);
        }
        ImClient.getInstance().chatManager.sendMessage(message, new IMCallBack() {
            @Override
            public void onSuccess(Object object) {
            }
            @Override
            public void onFail(int code, String error) {
                // On failure, the message and the conversation's last-message status are marked
                // failed and an event is posted so lists can redraw. A missing lastMessage is
                // created first.
                message.setStatus(ConstantsIM.Value.MESSAGE_STATUS_FAIL);
                if (mImConversation.lastMessage == null) {
                    mImConversation.lastMessage = new LastMsgBean();
                }
                mImConversation.lastMessage.msgstatus = ConstantsIM.Value.MESSAGE_STATUS_FAIL;
                EventBus.getDefault().post(new ImConversationEvent(mImConversation));
            }
            @Override
            public void onProgress(int progress) {

            }
        });

        // This runs as soon as sendMessage returns, without waiting for the callback. If onFail
        // runs, it overwrites this status with failure and posts again.
        mImConversation.lastMessage.msgstatus = ConstantsIM.Value.MESSAGE_STATUS_SUCCESS;
        EventBus.getDefault().post(new ImConversationEvent(mImConversation));
        ImClient.getInstance().chatManager.updateConversation(mImConversation);

    }

    /**
     * 获取保存在数据库中的conversation，不存在时新建
     */
    public static ImConversation getConversation(String mSessionId,String name,boolean mIsGroup) {
        // A conversation that is not yet stored is created with a random background colour, the
        // do-not-disturb flag set and the current time, then added to the chat manager before it
        // is returned.
        ImConversation mImConversation;
        mImConversation = ImClient.getInstance().chatManager.getConversation(mSessionId);
        if (mImConversation == null) {
            mImConversation = new ImConversation();
            mImConversation.conversationId = mSessionId;
            mImConversation.color = ColorUtil.getRandomBGColor();
            mImConversation.conversationType = mIsGroup ? ConstantsIM.Value.CHAT_TYPE_GROUP : ConstantsIM.Value.CHAT_TYPE_SINGLE;
            mImConversation.createTime = System.currentTimeMillis();
            mImConversation.name = name;
            mImConversation.isMsgDisturb = true;
            ImClient.getInstance().chatManager.addConversation(mImConversation);
        }
        return mImConversation;
    }
}
