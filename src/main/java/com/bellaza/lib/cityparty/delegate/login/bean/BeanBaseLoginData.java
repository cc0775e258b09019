/*
 * Response bean that carries BeanLoginData as data, alongside BaseBean's fields.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanBaseLoginData extends BaseBean {
    public BeanLoginData data;
}
