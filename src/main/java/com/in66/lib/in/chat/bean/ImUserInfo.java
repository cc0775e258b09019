/*
 * Sender profile fields; chat rows read id, avatar and user_group.
 */
package com.in66.lib.in.chat.bean;

public class ImUserInfo {
    public String id;
    public String tid;
    public String name;
    public String gender;
    public String avatar;
    public String user_group;
}
