/*
 * Holds test-page settings: the network environment as one of the two constants, login
 * credentials, extra key/value network params and debug toggles.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

import android.text.TextUtils;

import java.util.List;

public class BeanTestPageSettingData {
    public static final int NETWORK_ENV_PRODUCTION = 0;
    public static final int NETWORK_ENV_QA = 1;

    public int networkEnvType;
    public String userName;
    public String password;
    public List<NetworkParam> networkParams;
    public boolean paramEncryption;
    public List<String> tiggerUmengEventList;
    public boolean showCpuInfo;

    public static class NetworkParam {
        public String key;
        public String value;

        /**
         * Returns true for null, or when key and value are both empty; && binds tighter than ||,
         * so ("a", "") is not empty and returns false.
         */
        public static boolean isEmpty(NetworkParam param) {
            return param == null || TextUtils.isEmpty(param.key) && TextUtils.isEmpty(param.value);
        }

        public NetworkParam() {

        }

        public NetworkParam(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
