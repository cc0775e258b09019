/*
 * Supplies APayServiceImpl as the real service behind the PayService framework hook.
 */
package com.bellaza.lib.in.pay;

import com.bellaza.lib.comm.framework.pay.APayService;
import com.bellaza.lib.comm.framework.pay.PayService;

public class PayServiceImpl extends PayService {

    @Override
    protected APayService newRealService() {
        return new APayServiceImpl();
    }

}
