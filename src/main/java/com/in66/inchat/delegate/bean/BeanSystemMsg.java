/*
 * BaseBean subclass giving a message's type, time and id, with sender id, name and type, recipient
 * id and type, owner id, name and type, a target message id and picture URLs.
 */
package com.in66.inchat.delegate.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanSystemMsg extends BaseBean {
    public String type;
    public String to_id;
    public String to_type;
    public String time;
    public String msg_id;
    public String from_name;
    public String from_id;
    public String from_type;
    public String belong_id;
    public String belong_name;
    public String belong_type;
    public String target_msg_id;
    public List<String> pic_url_list;
}
