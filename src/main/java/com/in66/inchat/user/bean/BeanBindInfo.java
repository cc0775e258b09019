/*
 * Response bean with a time string and a data block holding the account number, a password_set
 * flag, and one BindBean each for mobile, alipay and wechat, each with is_bind and identifying
 * strings.
 */
package com.in66.inchat.user.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanBindInfo extends BaseBean {
    public String time;
    public DataBean data;

    public static class DataBean {
        public String number;
        public boolean password_set;
        public BindBean mobile;
        public BindBean alipay;
        public BindBean wechat;

        public static class BindBean {
            public String source_id;
            public String mobile;
            public String real_name;
            public String party_mobile;
            public boolean is_bind;
        }
    }

}
