/*
 * Serializable envelope of message id, service, target uid and type around a ChatMsg payload.
 */
package com.in66.inchat.delegate.bean;

import java.io.Serializable;

public class BeanChatMsg implements Serializable {
    public String msg_id;
    public String service;
    public String target_uid;
    public String type;
    public ChatMsg data;
}
