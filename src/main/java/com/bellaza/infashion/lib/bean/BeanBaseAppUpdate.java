package com.bellaza.infashion.lib.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

/**
 * Response of code 10006: the server asks for an update.
 */
public class BeanBaseAppUpdate extends BaseBean {
	public BeanDataAppUpdate data;
}
