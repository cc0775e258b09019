/*
 * Serializable value built in one step from an int type, a data string and send_live_type.
 */
package com.in66.inchat.delegate.bean;

import java.io.Serializable;

public class BeanSendMsg implements Serializable {
    public BeanSendMsg(int type, String data, String send_live_type) {
        this.type = type;
        this.data = data;
        this.send_live_type = send_live_type;
    }

    public int type;
    public String data;
    public String send_live_type;
}
