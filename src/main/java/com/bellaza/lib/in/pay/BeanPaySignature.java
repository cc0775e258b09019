package com.bellaza.lib.in.pay;

import com.bellaza.infashion.lib.http.bean.BaseBean;

/**
 * Answer of /api/payment/signature: data.sign is the URL-encoded order for the chosen SDK (WeChat
 * order JSON or the Alipay order string).
 */
public class BeanPaySignature extends BaseBean {

    public BeanPaySignatureData data;

    public static class BeanPaySignatureData {
        public String sign;
    }
}
