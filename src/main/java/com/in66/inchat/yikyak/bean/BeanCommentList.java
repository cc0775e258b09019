/*
 * Wraps a list of comments that reuses BeanPeelDetail's comment shape.
 */
package com.in66.inchat.yikyak.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanCommentList extends BaseBean {
    public List<BeanPeelDetail.BeanCommentInfo> data;
}
