/*
 * Holds data for composing a peel: nearby places, the best-matching place, anonymous_num, a banner
 * string and a voice button flag.
 */
package com.in66.inchat.yikyak.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanPeelPreAdd extends BaseBean
{
	public BeanDataPre data;
	public static class BeanDataPre{
		public BeanLocation[] nearby_place;
		public String anonymous_num;

		public String banana_page;//广告banner数据
		public BeanLocation top_match_place;//最匹配的地点
        public boolean voice_button_is_show;//是否显示可说按钮，true:是

        /**
         * voice_button_is_show starts true here, where Java would leave a boolean field false.
         */
        public BeanDataPre() {
            voice_button_is_show = true;//初始化一次
        }
    }

	public static class BeanLocation{
		public String name;
		public String address;
		public String gps;
	}
}
