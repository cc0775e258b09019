package com.bellaza.infashion.lib.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

/**
 * Response of code 10007: the server asks for a dialog.
 */
public class BeanBaseSpecialDialog extends BaseBean {
	public BeanDataSpecialDialog data;
}
