package com.in66.inchat.delegate.im.bean.sendbean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

/**
 * Request fields of a group call made by NetManager; the reply is parsed back into the same class.
 */
public class KickBean extends BaseBean {
    private String group_id;
    private String uid;
    private String kick_uid;
    private String kick_name;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getKick_uid() {
        return kick_uid;
    }

    public void setKick_uid(String kick_uid) {
        this.kick_uid = kick_uid;
    }

    public String getKick_name() {
        return kick_name;
    }

    public void setKick_name(String kick_name) {
        this.kick_name = kick_name;
    }
}
