/*
 * Holds account binding details in data: name, real name and waiting time, all as strings, in a
 * non-static inner class tied to its outer bean.
 */
package com.in66.inchat.user.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

/**
 * @package com.in66.inchat.user.bean
 * @description 获取账户绑定信息
 */
public class BeanBaseAccountBind extends BaseBean {
    public BeanDataAccountBind data;

    public class BeanDataAccountBind{
        public String name;
        public String real_name;
        public String waiting_time;
    }
}
