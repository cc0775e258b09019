/*
 * Key names for the MiPush app id and app key.
 */
package com.bellaza.lib.comm.mipush;

public class MiPushConstants {

    public static final String KEY_APP_ID = "XIAOMI_APP_ID";
    public static final String KEY_APP_KEY = "XIAOMI_APP_KEY";
}
