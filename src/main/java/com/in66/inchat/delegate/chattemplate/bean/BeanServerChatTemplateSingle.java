/*
 * Server response extending BaseBean whose data holds one chat template.
 */
package com.in66.inchat.delegate.chattemplate.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

/**
 * 服务器返回Template
 *
 */
public class BeanServerChatTemplateSingle extends BaseBean {
    public BeanChatTemplate data;
}
