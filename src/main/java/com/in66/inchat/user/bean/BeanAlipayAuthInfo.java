/*
 * Response bean whose nested data carries one auth_info_str string on top of BaseBean's fields.
 */
package com.in66.inchat.user.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanAlipayAuthInfo extends BaseBean {

    public BeanAliPayAuthInfoData data;

    public static class BeanAliPayAuthInfoData {
        public String auth_info_str;
    }
}
