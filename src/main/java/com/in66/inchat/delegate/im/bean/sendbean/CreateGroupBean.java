package com.in66.inchat.delegate.im.bean.sendbean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

/**
 * Request fields of a group call made by NetManager; the reply is parsed back into the same class.
 */
public class CreateGroupBean extends BaseBean {
    private String group_name;
    private String name;
    private String pic_url;
    private String request_id;
    private String uid;
    // the users to add, a JSON list of {uid, name, pic_url} as the find screen sends it
    private String invite_user_list;

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getInvite_user_list() {
        return invite_user_list;
    }

    public void setInvite_user_list(String invite_user_list) {
        this.invite_user_list = invite_user_list;
    }
}
