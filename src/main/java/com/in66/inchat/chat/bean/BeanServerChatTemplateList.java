/*
 * Response whose data is a single template group of the nested type declared in the special-list
 * bean.
 */
package com.in66.inchat.chat.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanServerChatTemplateList extends BaseBean {
    public BeanServerChatTemplateSpecialList.ChatSpecialTemplate data;
}
