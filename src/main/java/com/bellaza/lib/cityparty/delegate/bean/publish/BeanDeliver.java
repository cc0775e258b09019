/*
 * Holds two strings, act_id and mq_dispatcher, both null until assigned.
 */
package com.bellaza.lib.cityparty.delegate.bean.publish;

public class BeanDeliver {
    public String act_id;//活动id
    public String mq_dispatcher;
}
