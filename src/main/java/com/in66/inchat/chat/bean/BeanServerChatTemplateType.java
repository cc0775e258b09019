/*
 * Response listing chat template categories; each entry has an id and a name, plus show_default
 * and show_special values that are kept as strings.
 */
package com.in66.inchat.chat.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanServerChatTemplateType extends BaseBean {
    public List<ChatTemplateType> data;

    public static class ChatTemplateType {
        public String id;
        public String show_default;
        public String show_special;
        public String name;
    }
}
