/*
 * BaseBean subclass whose data holds a polling_finished flag and a list of friend items, each with
 * ids, name, source, avatar and an is_friend flag.
 */
package com.in66.inchat.delegate.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanContactFriends extends BaseBean {
	public BeanData data;

	public static class BeanData {
		public boolean polling_finished;
		public List<BeanFriendItem> list;
	}

	public static class BeanFriendItem {
		public String id;
		public String name;
		public String source_id;
		public String source_desc;
		public String avatar;
		public boolean is_friend;
	}
}
