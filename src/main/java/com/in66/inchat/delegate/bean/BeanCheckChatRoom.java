/*
 * BaseBean subclass whose data reports an alive flag and a protocol string.
 */
package com.in66.inchat.delegate.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanCheckChatRoom extends BaseBean {
	public CheckChatRoomData data;

	public static class CheckChatRoomData {
		public boolean alive;
		public String protocol;
	}
}
