package com.bellaza.lib.cityparty.component.multipleview;

/**
 * MultipleView使用的要显示的图片的数据实体需要包含显示的地址的URL，
 * 那么必须实现该接口
 */

public interface BeanItemWithUrl {
	/**
	 * 要显示的图片的URL
	 */
	String getUrl();
}
