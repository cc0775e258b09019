/*
 * Serializable holder for one IM message: id, numeric type, creation time and content, with the
 * sender's id, avatar and name nested inside.
 */
package com.bellaza.lib.cityparty.delegate.bean;

import java.io.Serializable;

/**
 * <p>Desciption:IM消息体</p>
 */

public class BeanImMsg implements Serializable {
    public String id;
    public int type; // 消息类型
    public String created_at; // 创建时间
    public String content; // 消息内容
    public BeanMsgUserInfo user_info; // 用户信息

    public static class BeanMsgUserInfo implements Serializable {
        public String id; // 用户id
        public String avatar; // 用户头像
        public String name; // 用户姓名
    }
}
