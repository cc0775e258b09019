/*
 * Serializable holder of a single flag, auth_mobile, that reads false.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

import java.io.Serializable;

public class BeanTaskStatusArr implements Serializable {
	public boolean auth_mobile;
}
