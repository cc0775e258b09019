/*
 * Common fields of every chat message; holders read user_info for bubble side and avatar, and
 * format_time for the date line.
 */
package com.in66.lib.in.chat.bean.msg;

import com.in66.lib.in.chat.bean.ImUserInfo;

public class BaseImMsg {
    public String sender_id;
    public String receiver_id;
    public String msg_id;
    public long timestamp;
    public int msg_type;
    public boolean is_myself;
    public String group_id;
    public int chat_type;
    public String format_time;
    public ImUserInfo user_info;
}
