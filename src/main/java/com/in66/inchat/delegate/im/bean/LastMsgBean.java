/*
 * Carries a conversation's latest message: its type, text, status, sender name and id, and voice
 * length.
 */
package com.in66.inchat.delegate.im.bean;

public class LastMsgBean {
    public int msgtype;
    public String msg;
    public int msgstatus; //消息状态
    public String name; //对方姓名
    public String id; //发消息id

    public String voicetime;

}
