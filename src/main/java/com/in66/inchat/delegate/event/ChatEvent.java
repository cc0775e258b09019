/*
 * Carries one chat-screen state change as an operation code from the constants below. An optional
 * payload goes in mObject, typed as a String, ImMessage or List depending on which constructor
 * built the event; only the String form also sets mGroupId.
 */
package com.in66.inchat.delegate.event;

import com.in66.inchat.delegate.im.bean.ImMessage;

import java.util.List;

/**
 * 聊天界面状态变更Event
 */
public class ChatEvent {

    public static final int CLEAR_ALL = -1;
    public static final int CHANGE_NAME = 2;
    public static final int SCREEN_SHOT = 3;
    public static final int ADD_GROUP = 4;
    public static final int CHANGE_ALIAS_NAME = 5;
    public static final int DELETE_CHAT = 6;//删除单人聊天记录

    public int mOprate;
    /**
     * Receivers must cast mObject according to mOprate, and it stays null with the one-argument
     * constructor.
     */
    public Object mObject;
    public String mGroupId;

    public ChatEvent(int oprate) {
        this.mOprate = oprate;
    }

    public ChatEvent(int oprate, String object, String groupId) {
        this.mOprate = oprate;
        this.mObject = object;
        this.mGroupId = groupId;
    }

    public ChatEvent(int oprate, ImMessage object) {
        this.mOprate = oprate;
        this.mObject = object;
    }

    public ChatEvent(int oprate, List object) {
        this.mOprate = oprate;
        this.mObject = object;
    }
}
