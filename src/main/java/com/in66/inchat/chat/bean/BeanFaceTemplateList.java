/*
 * Response body whose data field is a list of face templates.
 */
package com.in66.inchat.chat.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanFaceTemplateList extends BaseBean {
    public List<BeanFaceTemplate> data;
}
