/*
 * Plain bag of optional public fields covering topic and comment anonymity, posts, revocation,
 * groups, feeds, burn-after-reading and selfies. Apart from recommend_friend_list every field is a
 * String, so durations, counts, times and sizes arrive as text that readers must parse.
 * ConversationExtra's constructor copies eleven of these fields.
 */
package com.in66.inchat.delegate.bean;

import com.in66.inchat.delegate.im.bean.RecommendFriend;

import java.util.List;

public class ExtraMsg {

    //话题圈子评论匿名信息
    public String comment_type;// 记录场景 评论/话题等
    public String comment_id;
    public String is_anonymous; //0/1
    public String topic_id;// 话题id
    public String topic_name;// 话题名
    public String topic_location;
    public String opt_id; // 特殊字段 话题圈子发 类型 群组alias
    public String opt_name; // 特殊字段 话题圈子发 类型 群组名
    /**
     * Copied unchanged into ConversationExtra.duration by its constructor.
     */
    public String duration; // 语音时长 秒
    public String viewcount;
    public String topic_type;// 话题类型
    public String topic_time;// 话题开始时间
    public String topic_peel;
    public String topic_image_url;
    public String user_avatar;
    public String user_id;
    public String user_name;
    /**
     * ConversationExtra parses this as a JSON string into Anonymity and, when the type is 3, takes
     * self_id as otherId.
     */
    public String chat_anonymity;// 匿名
    /**
     * Neither this field nor anonymityAvatarSelf is copied by ConversationExtra's constructor,
     * even though ConversationExtra declares fields with the same names.
     */
    public String anonymityNameSelf;
    public String anonymityAvatarSelf;
    public String peel_id;  //  话题id/圈子id/群组id
    public List<RecommendFriend> recommend_friend_list;//  可能认识的人
    public String post_id; // 话题组的帖子id
    public String post_name;// 话题组的帖子名称

    public String plantImg;

    public String cartoon_template_id; // 商品ID

    public String constellation;

    public String post_image_url;

    public String post_content;

    //撤销消息 消息id
    public String target_msg_id;
    public String remainCount;

    // 群组消息extra
    public String group_id;
    public String group_name;
    // 已有成员数
    public String group_user_count;


    public String feed_type; //消息类型

    public String feed_comment_id; // 评论id
    public String feed_voice_duration; // 语音长度

    public String toast;

    public String source;

    public String emoji_url;

    public String file_path;

    public String is_machine;

    public String protocol;

    // 阅后即焚 字段
    public String targetMessageID;
    public String burnTime;
    public String associatedBurnMessageID;
    public String burnMessageType;

    // 自拍
    public String photo_width;
    public String photo_height;

}
