/*
 * Response bean for client/setting/initial. RequestUtils checks succ together with data.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

/**
 * Initial接口数据
 */
public class BeanAppInitialInfo extends BaseBean {
    public BeanAppInitialData data;
}
