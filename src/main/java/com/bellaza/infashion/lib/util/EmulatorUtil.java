/*
 * Guesses whether the app runs on an emulator by combining three checks: the telephony device id,
 * several Build fields and the presence of known device files. The combined result is stored in
 * static fields on first use. Both public methods share that stored result, one returning the
 * boolean and one its string form.
 */
package com.bellaza.infashion.lib.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;

/**
 * @Description: 判断是否为模拟器
 */
public final class EmulatorUtil {

    private static  String[] sKnownPipes = { "/dev/socket/qemud", "/dev/qemu_pipe" };

    private static  String sDefaultDeviceId = "000000000000000";

    /**
     * Holds "true" or "false" once the checks have run, after which both public methods return the
     * stored result and ignore their context.
     */
    private static String sEmulator = "";
    private static boolean sIsEmulator = false;

    public static boolean isEmulator(Context context) {
        if (TextUtils.isEmpty(sEmulator)) {

            // Short-circuit order: the device id check runs first, and the Build and file checks
            // run only if it returns false.
            sIsEmulator = checkDeviceId(context) || checkBuild() || checkPipes();
            sEmulator = String.valueOf(sIsEmulator);

        }
        return sIsEmulator;
    }

    public static String getEmulatorStringValue(Context context) {
        if (TextUtils.isEmpty(sEmulator)) {
            sIsEmulator = checkDeviceId(context) || checkBuild() || checkPipes();
            sEmulator = String.valueOf(sIsEmulator);
        }
        return sEmulator;
    }

    /**
     * Returns false when there is no context or no TelephonyManager; otherwise compares the device
     * id with sDefaultDeviceId.
     */
    private static boolean checkDeviceId(Context context) {
        if (null != context) {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (null != tm)
                return sDefaultDeviceId.equals(tm.getDeviceId());
        }
        return false;
    }

    private static boolean checkPipes() {
        for (int i = 0; i < sKnownPipes.length; i++) {
            String pipes = sKnownPipes[i];
            File qemu_socket = new File(pipes);
            if (qemu_socket.exists())
                return true;
        }
        return false;
    }

    private static boolean checkBuild() {
        final String BOARD = Build.BOARD;
        final String BOOTLOADER = Build.BOOTLOADER;
        final String BRAND = Build.BRAND;
        final String DEVICE = Build.DEVICE;
        final String HARDWARE = Build.HARDWARE;
        final String MODEL = Build.MODEL;
        final String PRODUCT = Build.PRODUCT;

        // Any single matching Build field is enough to report an emulator.
        return ("unknown".equals(BOARD) || "unknown".equals(BOOTLOADER) || "generic".equals(BRAND) || "generic".equals(DEVICE) || "sdk".equals(MODEL) ||
                "sdk".equals(PRODUCT) || "goldfish".equals(HARDWARE)
        );
    }
}
