/*
 * Works out which process of the app the current code runs in. isProcess asks getProcessName for
 * the name of the current pid from ActivityManager's running-process list. If that name is null or
 * empty, it reads it from /proc through getCurrentProcessNameByCommandLine, then compares it with
 * the wanted name, ignoring case. isMainProcess reads the same list on its own and accepts only a
 * name without a colon that equals the package name. All methods are static and share no state but
 * changeQuickRedirect.
 */
package com.bellaza.lib.comm.util.app;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

/**
 * @description 进程判断工具类
 */
public class ProcessUtil {
    public static boolean isProcess(Context context, String processName) {
        // When PatchProxy.isSupport reports a redirect for this method through
        // changeQuickRedirect, the call goes to accessDispatch and its result is returned, so the
        // body below is skipped; every method here starts with the same check.
        if (PatchProxy.isSupport(new Object[]{context, processName}, null, changeQuickRedirect, true, 10184, new Class[]{Context.class, String.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{context, processName}, null, changeQuickRedirect, true, 10184, new Class[]{Context.class, String.class}, Boolean.TYPE);
        }

        int pid = android.os.Process.myPid();
        String processAppName = getProcessName(context, pid);
        // The /proc lookup only runs when the ActivityManager lookup gave null or an empty name.
        if (TextUtils.isEmpty(processAppName)) {
            processAppName = getCurrentProcessNameByCommandLine();
        }
        // A null name after both lookups gives false; because case is ignored, "Com.App:Push"
        // matches "com.app:push".
        if (processAppName != null && processAppName.equalsIgnoreCase(processName)) {
            return true;
        }
        return false;
    }

    public static String getProcessName(final Context context, final int pid) {
        if (PatchProxy.isSupport(new Object[]{context, pid}, null, changeQuickRedirect, true, 10185, new Class[]{Context.class, Integer.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{context, pid}, null, changeQuickRedirect, true, 10185, new Class[]{Context.class, Integer.TYPE}, String.class);
        }

        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null; this method also returns null when no entry has
        // the given pid.
        if (processInfos == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            try {
                if (info.pid == pid) {
                    return info.processName;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }


    public static String getCurrentProcessNameByCommandLine() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10186, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10186, new Class[0], String.class);
        }

        String result = null;
        try {
            BufferedReader mBufferedReader = null;
            // Reads the first line of /proc/<pid>/cmdline; trim() drops every character up to
            // U+0020 at either end, which includes NUL separators. Any failure, including a null
            // line, is caught and printed, and null is returned.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            mBufferedReader = new BufferedReader(new FileReader(file));
            result = mBufferedReader.readLine().trim();
            mBufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isMainProcess(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 10187, new Class[]{Context.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 10187, new Class[]{Context.class}, Boolean.TYPE);
        }

        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        // A null process list, or one with no entry for the current pid, falls through to false.
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
                if (appProcess.pid == android.os.Process.myPid()) {
                    if (TextUtils.isEmpty(appProcess.processName)) {
                        Log.e(TAG, "appProcess.processName is empty");
                        return false;
                    } else if (appProcess.processName.contains(":")) {
                        return false;
                    }
                    return appProcess.processName.equalsIgnoreCase(context.getPackageName());
                }
            }
        }
        return false;
    }

    /**
     * Read by every PatchProxy check in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "ContentValues";

}
