/*
 * Serializable envelope of id, type, service and target uid around a Data part.
 */
package com.in66.inchat.delegate.bean;

import java.io.Serializable;

public class BeanImResponse implements Serializable {
    public String msg_id;// 消息id,用于标识协议
    public String type;// 协议名称
    public String service;// 协议
    public String target_uid;
    public Data data;//服务端protocol格式



    /**
     * Inner rather than static, so each Data instance needs an enclosing BeanImResponse.
     */
    public class Data implements Serializable {
        public String code;
        public boolean succ;
        public String msg_id;
        public String time;// 服务器响应时间

        public String belong_id;
        public String request_id;

    }

}
