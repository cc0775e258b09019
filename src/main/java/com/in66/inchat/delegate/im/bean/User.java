/*
 * Describes a chat contact, built in one of two ways. From a chat message it takes the id, type,
 * name and picture list, plus a member count parsed from the message's JSON attr. From a friend
 * entry it takes the id and name, builds a one-item avatar list and sets a friend-or-stranger
 * relation from is_banana.
 */
package com.in66.inchat.delegate.im.bean;

import com.in66.inchat.delegate.bean.BeanFriends;
import com.in66.inchat.delegate.bean.ChatMsg;
import com.in66.inchat.delegate.bean.ExtraMsg;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.bellaza.infashion.lib.http.utils.JSONUtil;

import java.util.ArrayList;
import java.util.List;

public class User {
    public String userId;
    public int relative;
    public String searchMark;
    public String ext;

    public int groupNumber;
    public String aliasName;

    public String userType;
    public String userName;
    public List<String> urls;

    public String number;

    public User() {
    }

    public User(ChatMsg msg) {
        ExtraMsg extraMsg = (ExtraMsg) JSONUtil.parseObjectForJsonString(msg.attr, ExtraMsg.class);
        this.userId = msg.belong_id;
        this.userType = msg.belong_type;
        this.userName = msg.belong_name;
        this.urls = msg.pic_url_list;
        // Integer.parseInt throws NumberFormatException for both null and non-numeric text, so
        // groupNumber stays 0 in those cases; e.g. "12" gives 12, while "" or "abc" gives 0.
        try {
            this.groupNumber = Integer.parseInt(extraMsg.group_user_count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public User(BeanFriends.Data data) {
        this.userId = data.id;
        this.userName = data.name;
        this.urls = new ArrayList<>();
        this.urls.add(data.avatar);
        this.relative = data.is_banana ? ConstantsIM.Value.USER_RELATION_FRIEND : ConstantsIM.Value.USER_RELATION_STRANGER;
    }
}
