/*
 * Two task strings, both null until they are set.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

public class BeanAppTaskReward {
    public String task_auth;
    public String task_contact;

}
