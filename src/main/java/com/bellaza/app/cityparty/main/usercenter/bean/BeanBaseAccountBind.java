/*
 * Response for an account-binding call, giving a real name, a name and a waiting time as strings.
 */
package com.bellaza.app.cityparty.main.usercenter.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanBaseAccountBind extends BaseBean {
    public BeanDataAccountBind data;

    public class BeanDataAccountBind {
        public String real_name;
        public String name;
        public String waiting_time;
    }
}
