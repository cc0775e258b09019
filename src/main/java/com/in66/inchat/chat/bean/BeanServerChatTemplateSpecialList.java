/*
 * Response carrying a list of template groups. Each ChatSpecialTemplate has a type string and a
 * title, and its detail list holds the BeanChatTemplate entries of that group.
 */
package com.in66.inchat.chat.bean;

import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplate;
import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

/**
 * description：消息模板列表数据
 */
public class BeanServerChatTemplateSpecialList extends BaseBean {
    public List<ChatSpecialTemplate> data;

    /**
     * This nested type is also the data type of the single-group response bean.
     */
    public static class ChatSpecialTemplate {
        public String type;
        public String title;
        public List<BeanChatTemplate> detail;
    }
}
