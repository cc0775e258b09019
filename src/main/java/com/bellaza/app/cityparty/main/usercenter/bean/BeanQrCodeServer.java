/*
 * Response carrying a QR-code result made of a content string and an oper string.
 */
package com.bellaza.app.cityparty.main.usercenter.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanQrCodeServer extends BaseBean {

    public Data data;

    public static final class Data {
        public String content;
        public String oper;
    }
}
