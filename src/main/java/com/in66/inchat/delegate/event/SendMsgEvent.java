/*
 * Carries an outgoing message string with a type code and a live send type. The one-argument
 * constructor leaves type at CHAT_MSG and send_live_type null.
 */
package com.in66.inchat.delegate.event;

/**
 * 发送消息EVENT
 */
public class SendMsgEvent {

    /*
    * 0:chat;
    * 1:liveChat
    * */
    public static final int CHAT_MSG = 0;
    public static final int LIVE_MSG = 1;
    public int type = 0;
    public String data;
    /**
     * Only the three-argument constructor sets this field.
     */
    public String send_live_type;

    public SendMsgEvent(int type, String data, String send_live_type) {
        this.type = type;
        this.data = data;
        this.send_live_type = send_live_type;
    }

    public SendMsgEvent(String data) {
        this.data = data;
    }
}
