/*
 * BaseBean subclass whose data is a BeanMsgDisturbList of key and notify_switch pairs.
 */
package com.in66.inchat.delegate.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanMsgDisturbConfig extends BaseBean {

    public BeanMsgDisturbList data;
}
