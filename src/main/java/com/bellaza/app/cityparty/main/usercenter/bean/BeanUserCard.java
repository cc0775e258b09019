/*
 * Response whose data holds a protocol string and a has_own flag.
 */
package com.bellaza.app.cityparty.main.usercenter.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanUserCard extends BaseBean {

    public Data data;

    public static final class Data {
        public String protocol;
        public boolean has_own;
    }
}
