/*
 * Classifies the device from Build.MANUFACTURER and, for one manufacturer, also from a system
 * property read by reflection. getDeviceBrand maps the result to a PushService.PhoneBrand
 * constant, while the nested classes repeat the same checks and return them as 1 or 0.
 */
package com.bellaza.lib.comm.pushcore.utils;

import android.os.Build;
import android.text.TextUtils;

import com.bellaza.lib.comm.pushcore.PushService;

import java.lang.reflect.Method;

public final class DeviceUtil {

    /**
     * 获取设备平台
     * 0 小米平台
     * 1 华为平台
     * 2 小米和华为之外的平台
     */
    public static int getDeviceBrand() {
        // The checks run in order, so a manufacturer containing the first substring returns XIAOMI
        // before the second test is tried. contains is case-sensitive, so a lowercase manufacturer
        // string falls through to OHTER.
        String manufacturer = Build.MANUFACTURER;
        // 小米
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("Xiaomi")) {
            return PushService.PhoneBrand.XIAOMI;
        } else if (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("HUAWEI") && !"EmotionUI_3.0".equals(getEmuiVersion())) {
            return PushService.PhoneBrand.HUAWEI;
        }
        return PushService.PhoneBrand.OHTER;
    }

    /**
     * Calls the hidden SystemProperties.get through reflection to read ro.build.version.emui. Any
     * exception, such as the class or method not being found, gives an empty string, which never
     * equals the excluded version.
     */
    public static String getEmuiVersion() {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            return (String) get.invoke(c, "ro.build.version.emui");
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 小米设备
     */
    public static final class MIUI {
        public static final int isMiui() {
            String manufacturer = Build.MANUFACTURER;
            // 小米
            if (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("Xiaomi")) {
                return 1 ;
            }
            return 0 ;
        }
    }

    /**
     * 华为设备
     */
    public static final class HUAWEI {
        /**
         * Same test as the HUAWEI branch of getDeviceBrand, including the version exclusion.
         */
        public static final int isHUAWEI() {
            String manufacturer = Build.MANUFACTURER;
            // 华为，排除 EmotionUI_3.0
            if (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("HUAWEI") && !"EmotionUI_3.0".equals(getEmuiVersion())) {
                return 1 ;
            }
            return 0 ;
        }
    }

    /**
     * oppo设备
     */
    public static final class OPPO {
        public static final int isOppo() {
            String manufacturer = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("OPPO")) {
                return 1 ;
            }
            return 0 ;
        }
    }
}
