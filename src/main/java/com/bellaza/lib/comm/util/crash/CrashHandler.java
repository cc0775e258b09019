/*
 * Installs a process-wide uncaught-exception handler that logs a crash, stores a report and then
 * passes the crash on. init must run first: it keeps the application context that the report and
 * the app-name log line need. It also puts this instance in as default handler and remembers the
 * one it replaces. On a crash, uncaughtException builds a report from device, app version,
 * optional extra lines from an ExtraInfoGetter and the stack trace, and records it as an
 * ExceptionLog through LogRecorder. It then notifies an optional ExtraProcessor and hands off to
 * the previous handler or kills the process.
 */
package com.bellaza.lib.comm.util.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bellaza.infashion.common.storage.log.LogRecorder;
import com.bellaza.infashion.lib.util.AppUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

/**
 * @description CrashHandler
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static CrashHandler INSTANCE;

    public static CrashHandler getInstance() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 10188, new Class[0], CrashHandler.class)) {
            return (CrashHandler) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 10188, new Class[0], CrashHandler.class);
        }

        if (INSTANCE == null) {
            INSTANCE = new CrashHandler();
        }
        return INSTANCE;
    }

    /**
     * Private so that instances only come from getInstance.
     */
    private CrashHandler() {

    }

    /**
     * Holds the application context, since the handler lives for the whole process.
     */
    private Context mContext;
    /**
     * The default handler that was in place before init, or null if there was none; the crash is
     * passed on to it.
     */
    private Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;
    private ExtraInfoGetter mExtraInfoGetter;
    private ExtraProcessor mExtraProcessor;

    public void init(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 10189, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 10189, new Class[]{Context.class}, Void.TYPE);
            return;
        }

        mContext = context.getApplicationContext();
        // Keeps the previous process-wide default handler and installs this instance in its place.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would store this instance as its own predecessor, and
        // uncaughtException would then call itself without end.
        if (previous != this) {
            mUncaughtExceptionHandler = previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setExtraInfoGetter(ExtraInfoGetter extraInfoGetter) {
        this.mExtraInfoGetter = extraInfoGetter;
    }

    public void setExtraProcessor(ExtraProcessor processor) {
        this.mExtraProcessor = processor;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        if (PatchProxy.isSupport(new Object[]{thread, exception}, this, changeQuickRedirect, false, 10190, new Class[]{Thread.class, Throwable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{thread, exception}, this, changeQuickRedirect, false, 10190, new Class[]{Thread.class, Throwable.class}, Void.TYPE);
            return;
        }

        // Log for error
        if (null != exception) {
            // With a null exception the logcat lines are skipped, but a report is still built,
            // with an empty stack part.
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append(AppUtil.getAppName(mContext)).append(" caught error: ").append("\n");
            Log.e(TAG, errorMsg.toString());
            Log.e(TAG, getErrorInfo(exception));
        }
        String logStr = handleException(exception);
        // The report is written synchronously before delegating or killing, because nothing more
        // runs after killProcess.
        recodeError(logStr);
        if (mExtraProcessor != null) {
            mExtraProcessor.onGotException();
        }
        // The crash goes on to the earlier handler if one was saved; otherwise the process ends
        // here.
        if (mUncaughtExceptionHandler != null) {
            mUncaughtExceptionHandler.uncaughtException(thread, exception);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private void recodeError(String log) {
        if (PatchProxy.isSupport(new Object[]{log}, this, changeQuickRedirect, false, 10191, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{log}, this, changeQuickRedirect, false, 10191, new Class[]{String.class}, Void.TYPE);
            return;
        }

        LogRecorder.instance().recordSync(new ExceptionLog(log));
    }

    private String handleException(Throwable exception) {
        if (PatchProxy.isSupport(new Object[]{exception}, this, changeQuickRedirect, false, 10192, new Class[]{Throwable.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{exception}, this, changeQuickRedirect, false, 10192, new Class[]{Throwable.class}, String.class);
        }

        String deviceModel = Build.MODEL;
        String systemVersion = android.os.Build.VERSION.RELEASE;

        PackageInfo pi = null;
        try {
            // If the package is not found, versionCode is 0 and versionName is empty, so
            // appVersion becomes "-0"; versionName "2.3.1" with versionCode 45 gives "2.3.1-45".
            pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int versionCode = pi != null ? pi.versionCode : 0;
        String versionName = pi != null ? pi.versionName : "";
        String appVersion = versionName + "-" + versionCode;

        String stackMsg = "";
        if (null != exception) {
            stackMsg = getErrorInfo(exception);
        }

        String rn = "\n";

        StringBuilder logMsg = new StringBuilder();
        String devicePart = "AndroidVersion: " + systemVersion + "  AppVersion: " + appVersion + " Device_model: " + deviceModel;
        String extraPart = "";
        StringBuilder extraSb = new StringBuilder();
        // Extra lines are joined with "\n" and the last newline is cut off, so ["a","b"] becomes
        // "a\nb"; a null or empty list leaves extraPart empty.
        if (mExtraInfoGetter != null) {
            List<String> extraInfos = mExtraInfoGetter.getExtraInfos();
            if (null != extraInfos && extraInfos.size() > 0) {
                for (String extraInfo : extraInfos) {
                    extraSb.append(extraInfo).append(rn);
                }
                //去掉末尾的\n
                extraSb.setLength(extraSb.length() - 1);
            }
        }
        if (extraSb.length() != 0) {
            extraPart = extraSb.toString();
        }
        String errorPart = "Error: " + rn + stackMsg;
        // The report is the device line, then the extra lines if there are any, then "Error:" on
        // its own line followed by the stack trace.
        if (TextUtils.isEmpty(extraPart)) {
            logMsg.append(devicePart).append(rn).append(errorPart);
        } else {
            logMsg.append(devicePart).append(rn).append(extraPart).append(rn).append(errorPart);
        }

        return logMsg.toString();
    }

    public static String getErrorInfo(Throwable throwable) {
        if (PatchProxy.isSupport(new Object[]{throwable}, null, changeQuickRedirect, true, 10193, new Class[]{Throwable.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{throwable}, null, changeQuickRedirect, true, 10193, new Class[]{Throwable.class}, String.class);
        }

        // Prints the full stack trace, with any cause chain, into a string; throwable must not be
        // null.
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        throwable.printStackTrace(pw);
        pw.close();
        return writer.toString();
    }

    /**
     * Supplies extra lines for the report, each placed on its own line between the device line and
     * the error part.
     */
    public interface ExtraInfoGetter {
        public List<String> getExtraInfos();
    }

    /**
     * Called after the report is recorded and before the crash is passed on or the process is
     * killed.
     */
    public interface ExtraProcessor {
        public void onGotException();
    }

    public static final String TAG = "CrashHandler";
    public static ChangeQuickRedirect changeQuickRedirect;

}
