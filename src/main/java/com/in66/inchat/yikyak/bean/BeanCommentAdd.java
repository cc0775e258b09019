/*
 * Carries under data the comment_id of an added comment.
 */
package com.in66.inchat.yikyak.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanCommentAdd extends BaseBean {
	public BeanData data;

	public static class BeanData{
		public String comment_id;
	}
}
