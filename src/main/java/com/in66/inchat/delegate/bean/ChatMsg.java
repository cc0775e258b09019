package com.in66.inchat.delegate.bean;

import java.io.Serializable;
import java.util.List;

public class ChatMsg implements Serializable {
    public String msg_id;// 消息ID，用于标识消息
    public String from_id;
    public String from_name;
    public String from_type;// 发送者类型 user/ group
    public String type;//  消息协议=user/system/topic   发送至 p2p 或 group |
    public String biz_type;//  业务消息类型, type 为 'system' 时有效 | redpacket-红包 | normal-普通 | 'zxl_post' -- 表示微聊项目
    public String attr;//0:显示在会话列表
    public String time;
    public List<String> pic_url_list;
    public String text;// 文本或图片使用,
    public String to_id;// 消息接收者 ID, userID 或 组 ID 或话题IDgroup
    public String to_type;// 消息接收者类型，user/group/topic
    public String msg_config;
    public String target_msg_id;// 目标消息ID
    public String action;// 通知事件: KICK-踢人,JOIN-加入,QUIT-退出
    public String belong_name;// 消息所属名称  实际是 group peel_name
    public String belong_id;// 消息所属ID  实际是 group peel_id
    public String belong_type;// 消息所属类型, group/topic,style：【group】:群组 , 【topic】:话题, 【django_post】:fafa, 【django_comment】:评论
    public String expire_time;// 过期时间  毫秒
    public String file_url;

    /**
     * 消息是否重复
     */
    @Override
    public boolean equals(Object obj) {
        // Two messages are equal only when both are ChatMsg and share a non-null msg_id. All other
        // fields are ignored.
        boolean isRepeat = false;
        if (this != null && obj != null && msg_id != null && obj instanceof ChatMsg) {
            ChatMsg chatMsg = (ChatMsg) obj;
            isRepeat = msg_id.equals(chatMsg.msg_id);
        }
        return isRepeat;
    }

    @Override
    public int hashCode() {
        // Uses msg_id alone, matching equals, so hash sets drop messages with a repeated msg_id.
        // Messages with a null msg_id are never equal, so all of them are kept.
        return msg_id == null ? 0 : msg_id.hashCode();
    }

}
