package com.bellaza.infashion.lib.pay.wepay;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The WeChat order the backend signs: the fields of a PayReq.
 */
public class WXPayBean {
    public String appid;
    public String partnerid;
    public String prepayid;
    @JSONField(name = "package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
