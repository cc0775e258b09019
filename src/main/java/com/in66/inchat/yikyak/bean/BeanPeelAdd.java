/*
 * Carries under data the peel_id of an added peel.
 */
package com.in66.inchat.yikyak.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanPeelAdd extends BaseBean {
	public BeanData data;
	public static class BeanData{
		public String peel_id;
	}
}
