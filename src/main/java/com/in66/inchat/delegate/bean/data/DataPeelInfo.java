/*
 * Serializable record whose counters, flags, creation time and location are all kept as strings,
 * nesting a DataUserInfo, a DataMedia and a voice status object.
 */
package com.in66.inchat.delegate.bean.data;

import com.in66.inchat.delegate.voice.data.DataVoiceStatusInfo;

import java.io.Serializable;

public class DataPeelInfo implements Serializable {
    public String id;
    public String discussion_num;
    public String user_id;
    public String content;
    public DataUserInfo user_info;
    public String zan_num;
    public String comment_num;
    public String created_at;
    public String zan_status;
    public String peel_num;
    public String location;
    public String gps;
    public String is_anonymous;
    public String allow_chat;
    public String is_remote;
    public DataMedia media_obj;
    public String peel_type;
    public String location_gps;
    /**
     * is_myself is the only boolean flag here; the other flags, such as is_anonymous and
     * allow_chat, are strings.
     */
    public boolean is_myself;
    public DataVoiceStatusInfo mVoiceStatus;
}
