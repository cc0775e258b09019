/*
 * Flat view of conversation extra data: the constructor copies selected fields from an ExtraMsg
 * and derives otherId by parsing the chat_anonymity JSON string into an Anonymity.
 */
package com.in66.inchat.delegate.bean;

import android.text.TextUtils;

import com.in66.inchat.delegate.bean.data.Anonymity;
import com.bellaza.infashion.lib.http.utils.JSONUtil;

/**
 * 会话里面 extra
 */
public class ConversationExtra {
    public String user_avatar;
    public String user_name;
    public String chat_anonymity;
    public String peel_id;
    public String comment_id;
    public String post_id;
    public String is_anonymous; //0/1
    public String user_id;
    public String post_name;
    public String opt_name;
    public String duration;
    public String otherId; // 解析 chat_anonymity 取出targetid
    /**
     * anonymityNameSelf and anonymityAvatarSelf are not set by the copying constructor, although
     * ExtraMsg has fields with the same names.
     */
    public String anonymityNameSelf;
    public String anonymityAvatarSelf;

    public ConversationExtra() {
    }

    public ConversationExtra(ExtraMsg data) {
        this.user_avatar = data.user_avatar;
        this.user_name = data.user_name;
        this.chat_anonymity = data.chat_anonymity;
        this.peel_id = data.peel_id;
        this.comment_id = data.comment_id;
        this.post_id = data.post_id;
        this.is_anonymous = data.is_anonymous;
        this.user_id = data.user_id;
        this.post_name = data.post_name;
        this.opt_name = data.opt_name;
        this.duration = data.duration;

        // 解析 chat_anonymity 取出targetid
        if (!TextUtils.isEmpty(data.chat_anonymity)) {
            // otherId is set only when the parsed type is exactly the string 3, and it then takes
            // self_id; any other type or an empty chat_anonymity leaves otherId null.
            Anonymity anonymity = (Anonymity) JSONUtil.parseObjectForJsonString(data.chat_anonymity, Anonymity.class);
            // 匿名类型 3：他对我匿名
            if ("3".equals(anonymity.type)) {
                otherId = anonymity.self_id;
            }

        }
    }
}
