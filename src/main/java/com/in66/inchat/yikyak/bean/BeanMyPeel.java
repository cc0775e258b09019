/*
 * Holds a list of peel entries with content, media, location, counts and poster details; codes
 * such as type, peel_type, zan_status and status arrive as strings, not numbers.
 */
package com.in66.inchat.yikyak.bean;

import com.in66.inchat.delegate.bean.data.DataMedia;
import com.in66.inchat.delegate.voice.data.DataVoiceStatusInfo;
import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanMyPeel extends BaseBean{
	public List<BeanList> data;

	public static class BeanList{
		public String id;
		public String type;//1:文字 2:语音 3:语音+文字
		public String peel_type;//1:普通主题 2:可点赞主题
		public String content;
		public String is_anonymous;
		public DataMedia media_obj;
		public String location;
		public String location_gps;
		public String created_at;//time
		public String comment_num;
		public String zan_status;//点赞状态：1已赞 2未赞
		public String user_id;//用户id
		public String zan_num;//点赞数量

		public String status;//主题状态 1:发表 2:截留
		public BeanUserInfo user_info;//发表者用户信息(待定)

		/**
		 * Voice status kept as a DataVoiceStatusInfo object rather than a plain string like its
		 * neighbours.
		 */
		public DataVoiceStatusInfo mVoiceStatus;
	}

	public static class BeanUserInfo{
		public String id;
		public String name;
		public String gender;
		public String avatar;
	}
}
