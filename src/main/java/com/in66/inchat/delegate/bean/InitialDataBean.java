/*
 * BaseBean subclass whose single private InitalContentBean field is exposed through a plain getter
 * and setter with no checks.
 */
package com.in66.inchat.delegate.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.lib.cityparty.delegate.login.bean.banana.InitalContentBean;

public class InitialDataBean extends BaseBean {

  private InitalContentBean data;

  public InitalContentBean getData() {
    return data;
  }

  public void setData(InitalContentBean data) {
    this.data = data;
  }
}
