/*
 * Forwards both IPay calls unchanged to the IPay given at construction. mPay is public, so the
 * target can be replaced later.
 */
package com.bellaza.infashion.lib.pay.alipay;

public class ProxyPay implements IPay {

    public IPay mPay;

    public ProxyPay(IPay pay) {
        mPay = pay;
    }

    @Override
    public boolean isExistAccount() {
        return mPay.isExistAccount();
    }

    @Override
    public String pay(String requestOrderInfo) {
        return mPay.pay(requestOrderInfo);
    }

}
