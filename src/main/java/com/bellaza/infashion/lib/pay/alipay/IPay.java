package com.bellaza.infashion.lib.pay.alipay;

public interface IPay {

    /**
     * Whether the pay channel can be used on this device.
     */
    boolean isExistAccount();

    /**
     * Pays the order and returns the channel's raw result.
     */
    String pay(String requestOrderInfo);
}
