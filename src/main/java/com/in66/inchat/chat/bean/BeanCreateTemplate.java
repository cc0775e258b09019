/*
 * Response whose nested data.template_id carries the returned template identifier.
 */
package com.in66.inchat.chat.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanCreateTemplate extends BaseBean {
    public static class BaseData {
        public String template_id;
    }

    public BaseData data;
}
