package com.in66.inchat.delegate.im.bean.sendbean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

/**
 * Request fields of a group call made by NetManager; the reply is parsed back into the same class.
 */
public class InviteBean extends BaseBean {
    private String group_name;
    private String group_id;
    // the users to add, a JSON list of {uid, name, pic_url} as the find screen sends it
    private String invite_user_list;

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getInvite_user_list() {
        return invite_user_list;
    }

    public void setInvite_user_list(String invite_user_list) {
        this.invite_user_list = invite_user_list;
    }
}
