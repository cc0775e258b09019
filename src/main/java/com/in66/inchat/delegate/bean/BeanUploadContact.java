/*
 * BaseBean subclass whose inner, non-static data gives polling times and interval as strings.
 */
package com.in66.inchat.delegate.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanUploadContact extends BaseBean {
	public BeanData data;

	public class BeanData {
		// 建议轮询次数
		public String polling_times;
		// 建议轮询间隔 时间
		public String polling_interval;
	}
}
