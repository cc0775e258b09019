package com.bellaza.lib.cityparty.delegate.login.bean;

/**
 * 消息等级权限实体类.
 */
public class BeanAppLevelRight {

	/**
	 * 用户等级,1=看图火苗;2=唠嗑小溪;3=种花海洋;4=故事滩涂;5=递话岛屿;6=游荡大陆
	 */
	public String lv1;//str

	/**
	 * Holds level 2 the way lv1 holds level 1; lv3 to lv6 follow the same pattern.
	 */
	public String lv2;//str

	public String lv3;//str

	public String lv4;//str

	public String lv5;//str

	public String lv6;//str

}
