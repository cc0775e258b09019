/*
 * BaseBean subclass that adds one public field, data, holding a BeanLoginData.
 */
package com.in66.inchat.delegate.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;

public class BeanAllLoginData extends BaseBean {
  public BeanLoginData data;
}
