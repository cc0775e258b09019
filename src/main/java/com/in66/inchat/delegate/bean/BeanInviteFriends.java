/*
 * BaseBean subclass whose data is a list of entries, each giving mobile, mobile_id and real_name.
 */
package com.in66.inchat.delegate.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanInviteFriends extends BaseBean {
	public List<BeanDataItem> data;

	public static class BeanDataItem {
		public String mobile;
		public String mobile_id;
		public String real_name;
	}
}
