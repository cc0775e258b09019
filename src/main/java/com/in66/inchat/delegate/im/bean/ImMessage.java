package com.in66.inchat.delegate.im.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.in66.inchat.delegate.InJson;
import com.in66.inchat.delegate.bean.ChatMsg;
import com.in66.inchat.delegate.bean.ExtraMsg;

import java.io.Serializable;
import java.util.List;

/**
 * One chat message as the app keeps it. The columns of the chat table are plain fields; everything
 * else travels in the "attr" JSON (MessageAttr) stored in the msg body column. A message that comes
 * from the long connection is built from its ChatMsg, whose attr JSON is read as ExtraMsg.
 * status: 1 sending, 2 sent, 3 failed, 5 recalled/confirmed; direct: 0 received, 1 sent.
 */
public class ImMessage implements Serializable {
    private String messageId;
    private String localId;
    private int status;
    private int direct;
    private String conversationId;
    private int type;
    private int viewCount;
    private long createTime;
    private int viewCountSelf;
    private int selectStatus;
    private boolean read;
    public boolean isMute;
    private transient List<RecommendFriend> recommendFriendList;
    private String protocol;
    private String postImageUrl;
    private String postContent;
    private String emojiUrl;
    private String topicTime;
    private String topicName;
    private String voiceTime;
    private String msgText;
    private List<String> burnLists;
    private String plantImg;
    private String plantImgLocal;
    private String from;
    private String to;
    private int readTime;
    private String filePath;
    private String isMachine;
    private String targerMsgId;
    private int photoWidth;
    private int photoHeight;
    private String filePathLocal;
    private String userName;
    private String userAvatar;
    private int chatType;
    private int burnTime;
    private int remainCount;
    private int burnMessageType;
    private String topicImageUrl;
    private String postId;
    private String topicId;
    private String topicType;
    private String cartoonTemplateId;
    private String topicPeel;
    private String chatAnonymity;
    private String feedCommentId;
    private String feedType;
    private String feedVoiceDuration;
    private String topicLocation;
    private String constellation;
    private String targetMessageID;
    private String associatedBurnMessageID;
    /** Text to show when the message arrives (e.g. a group deleted); not stored. */
    private String toast;
    /** Decoded first frame of a video message, kept so it survives view recycling; not stored. */
    public transient Bitmap videoThumbnail;

    public ImMessage() {
    }

    public ImMessage(ChatMsg msg) {
        messageId = msg.msg_id;
        from = msg.from_id;
        to = msg.to_id;
        conversationId = msg.belong_id;
        msgText = msg.text;
        type = toInt(msg.type);
        chatType = toInt(msg.belong_type);
        direct = 0;
        status = 2;
        createTime = toLong(msg.time);
        ExtraMsg extra = InJson.parseObject(msg.attr, ExtraMsg.class);
        if (extra == null) {
            return;
        }
        viewCount = toInt(extra.viewcount);
        recommendFriendList = extra.recommend_friend_list;
        protocol = extra.protocol;
        postImageUrl = extra.post_image_url;
        postContent = extra.post_content;
        emojiUrl = extra.emoji_url;
        topicTime = extra.topic_time;
        topicName = extra.topic_name;
        voiceTime = extra.duration;
        plantImg = extra.plantImg;
        filePath = extra.file_path;
        isMachine = extra.is_machine;
        targerMsgId = extra.target_msg_id;
        photoWidth = toInt(extra.photo_width);
        photoHeight = toInt(extra.photo_height);
        userName = extra.user_name;
        userAvatar = extra.user_avatar;
        burnTime = toInt(extra.burnTime);
        remainCount = toInt(extra.remainCount);
        burnMessageType = toInt(extra.burnMessageType);
        topicImageUrl = extra.topic_image_url;
        postId = extra.post_id;
        topicId = extra.topic_id;
        topicType = extra.topic_type;
        cartoonTemplateId = extra.cartoon_template_id;
        topicPeel = extra.topic_peel;
        chatAnonymity = extra.chat_anonymity;
        feedCommentId = extra.feed_comment_id;
        feedType = extra.feed_type;
        feedVoiceDuration = extra.feed_voice_duration;
        topicLocation = extra.topic_location;
        constellation = extra.constellation;
        targetMessageID = extra.targetMessageID;
        associatedBurnMessageID = extra.associatedBurnMessageID;
        toast = extra.toast;
        if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(msg.file_url)) {
            filePath = msg.file_url;
        }
        if (TextUtils.isEmpty(targerMsgId)) {
            targerMsgId = msg.target_msg_id;
        }
    }

    private static int toInt(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long toLong(String s) {
        try {
            return TextUtils.isEmpty(s) ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The attr fields as the JSON text stored in the msg body column. */
    public String getAttrString() {
        MessageAttr attr = new MessageAttr();
        attr.setMsgText(msgText);
        attr.setFrom(from);
        attr.setTo(to);
        attr.setChatType(chatType);
        attr.setRead(read);
        attr.setRecommendFriendList(recommendFriendList);
        attr.setProtocol(protocol);
        attr.setPostImageUrl(postImageUrl);
        attr.setPostContent(postContent);
        attr.setEmojiUrl(emojiUrl);
        attr.setTopicTime(topicTime);
        attr.setTopicName(topicName);
        attr.setVoiceTime(voiceTime);
        attr.setBurnMessageList(burnLists);
        attr.setPlantImg(plantImg);
        attr.setPlantImgLocal(plantImgLocal);
        attr.setReadTime(readTime);
        attr.setFile_Path(filePath);
        attr.setIs_machine(isMachine);
        attr.setTarger_msg_id(targerMsgId);
        attr.setPhotoWidth(photoWidth);
        attr.setPhotoHeight(photoHeight);
        attr.setFilePathLocal(filePathLocal);
        attr.setUserName(userName);
        attr.setUserAvatar(userAvatar);
        attr.setBurnTime(burnTime);
        attr.setRemainCount(remainCount);
        attr.setBurnMessageType(burnMessageType);
        attr.setTopicImageUrl(topicImageUrl);
        attr.setPostId(postId);
        attr.setTopicId(topicId);
        attr.setTopicType(topicType);
        attr.setCartoonTemplateId(cartoonTemplateId);
        attr.setTopicPeel(topicPeel);
        attr.setChatAnonymity(chatAnonymity);
        attr.setFeedCommentId(feedCommentId);
        attr.setFeedType(feedType);
        attr.setFeedVoiceDuration(feedVoiceDuration);
        attr.setTopic_location(topicLocation);
        JSONObject json = (JSONObject) JSON.toJSON(attr);
        json.put("constellation", constellation);
        json.put("targetMessageID", targetMessageID);
        json.put("associatedBurnMessageID", associatedBurnMessageID);
        return json.toJSONString();
    }

    /** Reads the attr fields back from the msg body column. */
    public void convertAttr(String attrString) {
        if (TextUtils.isEmpty(attrString)) {
            return;
        }
        MessageAttr attr = InJson.parseObject(attrString, MessageAttr.class);
        JSONObject json = JSON.parseObject(attrString);
        if (attr == null || json == null) {
            return;
        }
        msgText = attr.getMsgText();
        from = attr.getFrom();
        to = attr.getTo();
        chatType = attr.getChatType();
        read = attr.isRead();
        recommendFriendList = attr.getRecommendFriendList();
        protocol = attr.getProtocol();
        postImageUrl = attr.getPostImageUrl();
        postContent = attr.getPostContent();
        emojiUrl = attr.getEmojiUrl();
        topicTime = attr.getTopicTime();
        topicName = attr.getTopicName();
        voiceTime = attr.getVoiceTime();
        burnLists = attr.getBurnMessageList();
        plantImg = attr.getPlantImg();
        plantImgLocal = attr.getPlantImgLocal();
        readTime = attr.getReadTime();
        filePath = attr.getFile_Path();
        isMachine = attr.getIs_machine();
        targerMsgId = attr.getTarger_msg_id();
        photoWidth = attr.getPhotoWidth();
        photoHeight = attr.getPhotoHeight();
        filePathLocal = attr.getFilePathLocal();
        userName = attr.getUserName();
        userAvatar = attr.getUserAvatar();
        burnTime = attr.getBurnTime();
        remainCount = attr.getRemainCount();
        burnMessageType = attr.getBurnMessageType();
        topicImageUrl = attr.getTopicImageUrl();
        postId = attr.getPostId();
        topicId = attr.getTopicId();
        topicType = attr.getTopicType();
        cartoonTemplateId = attr.getCartoonTemplateId();
        topicPeel = attr.getTopicPeel();
        chatAnonymity = attr.getChatAnonymity();
        feedCommentId = attr.getFeedCommentId();
        feedType = attr.getFeedType();
        feedVoiceDuration = attr.getFeedVoiceDuration();
        topicLocation = attr.getTopic_location();
        constellation = json.getString("constellation");
        targetMessageID = json.getString("targetMessageID");
        associatedBurnMessageID = json.getString("associatedBurnMessageID");
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDirect() {
        return direct;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getViewCountSelf() {
        return viewCountSelf;
    }

    public void setViewCountSelf(int viewCountSelf) {
        this.viewCountSelf = viewCountSelf;
    }

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public List<RecommendFriend> getRecommend_friend_list() {
        return recommendFriendList;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getPostImageUrl() {
        return postImageUrl;
    }

    public void setPostImageUrl(String postImageUrl) {
        this.postImageUrl = postImageUrl;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public String getEmojiUrl() {
        return emojiUrl;
    }

    public void setEmojiUrl(String emojiUrl) {
        this.emojiUrl = emojiUrl;
    }

    public String getTopicTime() {
        return topicTime;
    }

    public void setTopicTime(String topicTime) {
        this.topicTime = topicTime;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public List<String> getBurnLists() {
        return burnLists;
    }

    public void setBurnLists(List<String> burnLists) {
        this.burnLists = burnLists;
    }

    public String getPlantImg() {
        return plantImg;
    }

    public void setPlantImg(String plantImg) {
        this.plantImg = plantImg;
    }

    public String getPlantImgLocal() {
        return plantImgLocal;
    }

    public void setPlantImgLocal(String plantImgLocal) {
        this.plantImgLocal = plantImgLocal;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getReadTime() {
        return readTime;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getIsMachine() {
        return isMachine;
    }

    public void setIsMachine(String isMachine) {
        this.isMachine = isMachine;
    }

    public String getTargerMsgId() {
        return targerMsgId;
    }

    public void setTargerMsgId(String targerMsgId) {
        this.targerMsgId = targerMsgId;
    }

    public int getPhotoWidth() {
        return photoWidth;
    }

    public void setPhotoWidth(int photoWidth) {
        this.photoWidth = photoWidth;
    }

    public int getPhotoHeight() {
        return photoHeight;
    }

    public void setPhotoHeight(int photoHeight) {
        this.photoHeight = photoHeight;
    }

    public String getFilePathLocal() {
        return filePathLocal;
    }

    public void setFilePathLocal(String filePathLocal) {
        this.filePathLocal = filePathLocal;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getBurnTime() {
        return burnTime;
    }

    public void setBurnTime(int burnTime) {
        this.burnTime = burnTime;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public int getBurnMessageType() {
        return burnMessageType;
    }

    public void setBurnMessageType(int burnMessageType) {
        this.burnMessageType = burnMessageType;
    }

    public String getTopicImageUrl() {
        return topicImageUrl;
    }

    public void setTopicImageUrl(String topicImageUrl) {
        this.topicImageUrl = topicImageUrl;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicType() {
        return topicType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public String getCartoonTemplateId() {
        return cartoonTemplateId;
    }

    public void setCartoonTemplateId(String cartoonTemplateId) {
        this.cartoonTemplateId = cartoonTemplateId;
    }

    public String getTopicPeel() {
        return topicPeel;
    }

    public void setTopicPeel(String topicPeel) {
        this.topicPeel = topicPeel;
    }

    public String getChatAnonymity() {
        return chatAnonymity;
    }

    public void setChatAnonymity(String chatAnonymity) {
        this.chatAnonymity = chatAnonymity;
    }

    public String getFeedCommentId() {
        return feedCommentId;
    }

    public void setFeedCommentId(String feedCommentId) {
        this.feedCommentId = feedCommentId;
    }

    public String getFeedType() {
        return feedType;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getFeedVoiceDuration() {
        return feedVoiceDuration;
    }

    public void setFeedVoiceDuration(String feedVoiceDuration) {
        this.feedVoiceDuration = feedVoiceDuration;
    }

    public String getTopicLocation() {
        return topicLocation;
    }

    public void setTopicLocation(String topicLocation) {
        this.topicLocation = topicLocation;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getTargetMessageID() {
        return targetMessageID;
    }

    public void setTargetMessageID(String targetMessageID) {
        this.targetMessageID = targetMessageID;
    }

    public String getAssociatedBurnMessageID() {
        return associatedBurnMessageID;
    }

    public void setAssociatedBurnMessageID(String associatedBurnMessageID) {
        this.associatedBurnMessageID = associatedBurnMessageID;
    }

    public String getToast() {
        return toast;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImMessage)) {
            return false;
        }
        ImMessage m = (ImMessage) o;
        if (localId != null && m.localId != null) {
            return localId.equals(m.localId);
        }
        return messageId != null && messageId.equals(m.messageId);
    }

    @Override
    public int hashCode() {
        // Copies of one message may carry different ids (local only, server only, or both), so no id is a stable key.
        return 0;
    }
}
