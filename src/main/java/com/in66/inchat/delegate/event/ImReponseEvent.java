/*
 * Holds a single BeanImResponse, stored as the constructor receives it, without copy or null
 * check.
 */
package com.in66.inchat.delegate.event;

import com.in66.inchat.delegate.bean.BeanImResponse;

public class ImReponseEvent {

    public BeanImResponse beanImResponse;

    public ImReponseEvent(BeanImResponse beanImResponse) {
        this.beanImResponse = beanImResponse;
    }
}
