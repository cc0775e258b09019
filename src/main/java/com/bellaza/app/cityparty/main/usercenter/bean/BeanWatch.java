/*
 * Response that adds no fields to those of BaseBean.
 */
package com.bellaza.app.cityparty.main.usercenter.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanWatch extends BaseBean{
}
