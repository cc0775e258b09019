/*
 * Classifies the running device from its API level and from Build.MODEL checked against three
 * fixed model lists: low-end, no OES texture path, and camera flip. Each check is an exact,
 * case-sensitive string match, so model strings that differ in case are listed separately.
 */
package com.bellaza.infashion.invideo.util;

import android.os.Build;

public class PhonePerformTool {

    /**
     * Read once, when the class loads.
     */
    private static int mApiID = Build.VERSION.SDK_INT;
    /**
     * 视为低端机的手机列表
     */
    private static final String[] gLowMobileBlackList = {"YQ601", "HUAWEI P7-L07"};

    /**
     * 不使用 OES 纹理流程的手机列表
     */
    private static final String[] gCameraNoOES = {"EVA-AL00"};

    /**
     * 需要在实现上翻转摄像头的列表
     */
    private static final String[] gCameraFlipDevices = {"Nexus 6", "Nexus 6P", "Nexus 6p"};

    /**
     * API 18 以下或在黑名单中的手机视为低端机
     */
    public static boolean isMobileLevelLow() {
        return ((mApiID < Build.VERSION_CODES.JELLY_BEAN_MR2) || (isInLowMobileBlackList()));
    }

    private static boolean isInLowMobileBlackList() {
        String mobileName = Build.MODEL;
        boolean isLow = false;
        for (String s : gLowMobileBlackList) {
            if (s.equals(mobileName)) {
                isLow = true;
                break;
            }
        }
        return isLow;
    }

    /**
     * Returns true for every model except those in gCameraNoOES.
     */
    public static boolean isUsingOES() {
        String mobileName = Build.MODEL;
        boolean isNoOES = false;
        for (String s : gCameraNoOES) {
            if (s.equals(mobileName)) {
                isNoOES = true;
                break;
            }
        }
        return !isNoOES;
    }

    public static boolean isInMobileCameraFlipList() {
        String mobileName = Build.MODEL;
        boolean isInWhite = false;
        for (String s : gCameraFlipDevices) {
            if (s.equals(mobileName)) {
                isInWhite = true;
                break;
            }
        }
        return isInWhite;
    }

}
