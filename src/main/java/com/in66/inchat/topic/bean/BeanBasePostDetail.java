/*
 * Wraps one post, reusing the list bean's post item type.
 */
package com.in66.inchat.topic.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

/**
 * Description : 贴子Detail Bean
 */
public class BeanBasePostDetail extends BaseBean {
    public BeanBasePostList.BeanPostItem data;
}
