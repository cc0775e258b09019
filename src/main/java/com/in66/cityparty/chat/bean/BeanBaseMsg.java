/*
 * Response bean whose data field carries a list of BeanImMsg messages.
 */
package com.in66.cityparty.chat.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.lib.cityparty.delegate.bean.BeanImMsg;

import java.util.List;

public class BeanBaseMsg extends BaseBean {
    public List<BeanImMsg> data;
}
