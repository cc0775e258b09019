/*
 * Groups request keys, channel names, platform flags and hosts for payment calls.
 */
package com.bellaza.lib.in.pay;

class PayConstants {

    static String PAY_API = "/api/payment/signature";

    static class KEY {

        static final String PAYMENT_CHANNEL = "payment_channel";

        static final String PAYMENT_BUSINESS = "business_party";

        static final String PAYMENT_ORDER_DETAIL = "order_detail";

    }

    static class PAY_CHANNEL {

        static final String PAYMENT_CHANNEL_ALI = "alipay";

        static final String PAYMENT_CHANNEL_WECHAT = "wechatpay";

    }

    public static class PAY_PLATFORM {

        /**
         * The platform flags use distinct bits, PAY_WECHAT = 1 and PAY_ALIPAY = 2, so OR-ing them
         * gives 3, meaning both platforms.
         */
        public static final int PAY_ALIPAY = 1 << 1;

        public static final int PAY_WECHAT = 1 << 0;

    }


    static class PAY_HOST{

        static String PAY_HOST_DEBUG = "http://qa.pay.example";

        static String PAY_HOST = "https://pay.example";
    }

}
