/*
 * Starts MiPush registration in the app's main process and routes the SDK's log output into
 * PushLogUtil. init reads the app id and key by meta-data name and registers with the application
 * context only when shouldInit finds the current pid listed under the package name. It then
 * installs the logger in every process regardless. closeLog turns off the SDK's file log.
 */
package com.bellaza.lib.comm.mipush;

import android.app.ActivityManager;
import android.content.Context;

import com.bellaza.lib.comm.pushcore.utils.MetaDataUtils;
import com.bellaza.lib.comm.pushcore.utils.PushLogUtil;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushUtil {

    private static final String TAG = "MiTuiUtil";

    public static void init(Context context) {
        if (shouldInit(context)) {
            String appId = MetaDataUtils.getMetaDataFromApplication(context, "XIAOMI_APP_ID");
            String appKey = MetaDataUtils.getMetaDataFromApplication(context, "XIAOMI_APP_KEY");
            PushLogUtil.logd(TAG, "appId:" + appId);
            MiPushClient.registerPush(context.getApplicationContext(), appId, appKey);
        }
        openLog(context);
    }

    /**
     * 仅在主进程中注册推送
     */
    private static boolean shouldInit(Context context) {
        // A match needs both the same pid and a process name equal to the package name, which is
        // Android's default main process name.
        ActivityManager am = ((ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        // A null process list counts as not the main process, so registration is skipped.
        if (processInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends every SDK log line to PushLogUtil at error level under this class's tag; setTag is
     * ignored.
     */
    private static LoggerInterface newLogger = new LoggerInterface() {

        @Override
        public void setTag(String tag) {
            //no need to setTag
        }

        @Override
        public void log(String content, Throwable t) {
            PushLogUtil.loge(TAG,content + "throw" + t.getMessage());
        }

        @Override
        public void log(String content) {
            PushLogUtil.loge(TAG,content);
        }
    };

    public static void openLog(Context context) {
        if (context != null) {
            // A null context installs nothing.
            Logger.setLogger(context, newLogger);
        }
    }

    public static void closeLog(Context context) {
        if (context != null) {
            Logger.disablePushFileLog(context);
        }
    }
}
