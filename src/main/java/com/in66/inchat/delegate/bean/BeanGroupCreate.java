/*
 * BaseBean subclass whose data carries a single group_id string.
 */
package com.in66.inchat.delegate.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanGroupCreate extends BaseBean {
	public Data data;

	public static class Data {
		public String group_id;
	}
}
