/*
 * Response body whose data field holds the list of chat bubble entries.
 */
package com.in66.inchat.chat.bean;

import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplateAttr;
import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanBubbleList extends BaseBean {
    public List<BeanChatTemplateAttr.BubbleInfo> data;
}
