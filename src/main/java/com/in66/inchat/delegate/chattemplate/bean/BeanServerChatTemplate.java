/*
 * Server response extending BaseBean whose data holds a list of chat templates.
 */
package com.in66.inchat.delegate.chattemplate.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

/**
 * 服务器返回Template
 *
 */
public class BeanServerChatTemplate extends BaseBean {
    public List<BeanChatTemplate> data;
}
