/*
 * Holds a list of places, each with a name, addresses and gps text, plus is_activity and
 * activity_id for activity places; both location adapters bind these.
 */
package com.in66.inchat.yikyak.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanPlaceList extends BaseBean
{
	public List<BeanPlace> data;

	public static class BeanPlace{
		public String address;
		public String name;
		public String gps;
		public String particular_address;
		public boolean is_activity;//是否为活动
		public String activity_id;//id(活动Id)
	}

}
