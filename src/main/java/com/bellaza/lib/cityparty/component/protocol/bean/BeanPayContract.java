/*
 * Holds the signing API response; PayContractHost reads data.sign, opening it as a URI.
 */
package com.bellaza.lib.cityparty.component.protocol.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanPayContract extends BaseBean{
    public BeanPayContractData data;
    public class BeanPayContractData{
        public String gateway_trade_no;
        public String sign;//签约的协议
    }
}
