/*
 * Serializable carrier for one push: platform name, task id, display texts, click protocol,
 * broadcast action, payload flag and the platform's parsed bean. The four-argument constructor
 * fills the identity fields, and callers set the rest directly.
 */
package com.bellaza.lib.comm.pushcore;

import java.io.Serializable;

public class PushMessage implements Serializable{

    public String platformName;         //xiaomi/huawei/getui/umeng
    public String taskId;
    public String title;
    public String description;
    public String protocol;
    public String action;
    public boolean isPayload;
    public BeanBasePush beanBasePush;

    public PushMessage(){
    }

    public PushMessage(BeanBasePush beanBasePush,boolean isPayload,String platformName,String taskId){
        this();
        this.beanBasePush = beanBasePush;
        this.isPayload = isPayload;
        this.platformName = platformName;
        this.taskId = taskId;
    }

    public void setBeanBasePush(BeanBasePush beanBasePush) {
        this.beanBasePush = beanBasePush;
    }
}
