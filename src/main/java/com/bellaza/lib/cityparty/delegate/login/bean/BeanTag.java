/*
 * Serializable tag record; select is a flag that reads false until set.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

import java.io.Serializable;

public class BeanTag implements Serializable {
	public String id;
	public String name;
	public boolean is_special;
	public String color;
	public boolean select; // 根据name判断是否圈中
}
