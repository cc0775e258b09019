/*
 * Holds the optional attributes of one chat message as a mutable bean: post, topic, feed and emoji
 * references, voice and photo details, local file paths, read-and-burn counters, from and to ids,
 * and recommended friends. Each field is private, with a plain getter and setter and no checks. An
 * unset object field therefore reads as null, an unset int as 0 and isRead as false. No setter
 * touches any other field, so related values such as photoWidth and photoHeight stay in step only
 * through their callers.
 */
package com.in66.inchat.delegate.im.bean;

import java.util.List;

public class MessageAttr {

    private String protocol;
    private String postImageUrl;
    private String postContent;
    private String emojiUrl;
    /**
     * Kept as text, like voiceTime and feedVoiceDuration; nothing here parses or checks its
     * format.
     */
    private String topicTime;
    private String topicName;
    private String voiceTime;
    private String msgText;
    /**
     * Stored and handed out by reference, as recommendFriendList is, so changes made to the list
     * after set or get show through this object; null until set.
     */
    private List<String> burnMessageList;
    private String plantImg;
    /**
     * Independent of plantImg; setting either one leaves the other as it was.
     */
    private String plantImgLocal;
    private String from;
    private String to;
    /**
     * An int that reads 0 until set, unlike the string-typed time fields.
     */
    private int readTime;
    private String file_Path;
    /**
     * Held as a String rather than a boolean, and null when never set.
     */
    private String is_machine;
    private String targer_msg_id;

    /**
     * Width and height are separate ints with no link between them, and both read 0 until a caller
     * sets them.
     */
    private int photoWidth;
    private int photoHeight;
    private String filePathLocal;
    private List<RecommendFriend> recommendFriendList;
    private String userName;
    private String userAvatar;
    /**
     * Plain int with no range check here; reads 0 on a new instance.
     */
    private int chatType;
    private int burnTime;  // 阅后即焚消息的阅读时间
    private int remainCount;   // 剩余的阅读次数
    private int burnMessageType;   // 阅后即焚重复记录的类型
    private String topicImageUrl;
    private String postId;
    private String topicId;
    private String topicType;
    /**
     * Exposed as isRead() and setRead(), the JavaBeans form for a boolean property named read.
     */
    private boolean isRead;
    private String cartoonTemplateId;
    private String topicPeel;
    /**
     * Kept as a String; no values are defined or checked in this class.
     */
    private String chatAnonymity;
    private String feedCommentId;
    private String feedType;
    private String feedVoiceDuration; // 声音消息的时长
    private String topic_location;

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

    public String getEmojiUrl() {
        return emojiUrl;
    }

    public void setEmojiUrl(String emojiUrl) {
        this.emojiUrl = emojiUrl;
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

    public int getReadTime() {
        return readTime;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public String getFile_Path() {
        return file_Path;
    }

    public void setFile_Path(String file_Path) {
        this.file_Path = file_Path;
    }

    public String getIs_machine() {
        return is_machine;
    }

    public void setIs_machine(String is_machine) {
        this.is_machine = is_machine;
    }

    public String getTarger_msg_id() {
        return targer_msg_id;
    }

    public void setTarger_msg_id(String targer_msg_id) {
        this.targer_msg_id = targer_msg_id;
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

    public String getPlantImg() {
        return plantImg;
    }

    public void setPlantImg(String plantImg) {
        this.plantImg = plantImg;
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

    public List<String> getBurnMessageList() {
        return burnMessageList;
    }

    public void setBurnMessageList(List<String> burnMessageList) {
        this.burnMessageList = burnMessageList;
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

    public String getPlantImgLocal() {
        return plantImgLocal;
    }

    public void setPlantImgLocal(String plantImgLocal) {
        this.plantImgLocal = plantImgLocal;
    }

    /**
     * Returns the very list that was set, not a copy, so callers share and can change it.
     */
    public List<RecommendFriend> getRecommendFriendList() {
        return recommendFriendList;
    }

    public void setRecommendFriendList(List<RecommendFriend> recommendFriendList) {
        this.recommendFriendList = recommendFriendList;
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

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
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

    /**
     * The accessor keeps the field's underscore, as getFile_Path and getTarger_msg_id do, so
     * renaming the field means renaming its accessors by hand.
     */
    public String getTopic_location() {
        return topic_location;
    }

    public void setTopic_location(String topic_location) {
        this.topic_location = topic_location;
    }
}
