/*
 * Holds a user's roaming status under data; the status fields are numeric codes kept as strings,
 * so compare them with equals against "1" or "2".
 */
package com.in66.inchat.yikyak.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.io.Serializable;

public class BeanBaseRoamStatus extends BaseBean implements Serializable{
	public BeanDataRoamStatus data;
	public static class BeanDataRoamStatus implements Serializable{
		public String switch_status;//用户漫游开关,1:开启 2:关闭
		public String set_status;//用户漫游设置,1:已设置 2:未设置
		public String roam_gps;//漫游gps(设置过返回，没有设置不返回)
		public String null_tips;//用户未设置文案(未设置时返回)
	}
}
