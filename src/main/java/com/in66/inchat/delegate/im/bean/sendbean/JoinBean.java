package com.in66.inchat.delegate.im.bean.sendbean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

/**
 * Request fields of a group call made by NetManager; the reply is parsed back into the same class.
 */
public class JoinBean extends BaseBean {
    private String group_id;
    private String uid;
    private String name;
    private String pic_url;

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
}
