/*
 * Response of the Alipay auth info request, whose data.auth_info_str is the string handed to the
 * Alipay AuthTask.
 */
package com.bellaza.app.cityparty.main.login.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanAlipayAuthInfo extends BaseBean {

    public BeanAliPayAuthInfoData data;

    public static class BeanAliPayAuthInfoData {
        public String auth_info_str;
    }
}
