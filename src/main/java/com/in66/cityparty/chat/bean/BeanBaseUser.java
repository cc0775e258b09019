/*
 * Response bean whose data field carries a list of ImUserInfo entries.
 */
package com.in66.cityparty.chat.bean;

import com.in66.lib.in.chat.bean.ImUserInfo;
import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanBaseUser extends BaseBean {
    public List<ImUserInfo> data;
}
