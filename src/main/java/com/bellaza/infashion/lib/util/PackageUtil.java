/*
 * Small package helpers: tests on ApplicationInfo.flags values, a request for the system uninstall
 * screen, and this app's package name.
 */
package com.bellaza.infashion.lib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

public final class PackageUtil {

    /**
     * 判断指定的应用程序是否是用户自定义的用户程序，否则即为系统自带程序或者无法卸载的程序
     *
     * @return true : 用户自定义的程序 , false : 系统程序或者不可卸载的程序
     */
    public static final boolean isUserApp(int ainfoFlag) {
        return !isSystemApp(ainfoFlag);
    }

    /**
     * 判断指定的应用程序是否是系统应用
     *
     * @return true : 系统应用 ， false : 非系统
     */
    public static final boolean isSystemApp(int ainfoFlag) {
        // Tests the FLAG_SYSTEM bit, so isUserApp is simply its negation.
        return (ainfoFlag & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * 判断指定的应用程序是否是被更新过的系统应用
     *
     * @return true : 更新过的系统应用 , false : 其他
     */
    public static final boolean isSystemUpdateApp(int ainfoFlag) {
        // Tests only the FLAG_UPDATED_SYSTEM_APP bit, independent of FLAG_SYSTEM.
        return (ainfoFlag & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
    }

    /**
     * 触发系统对话框来卸载应程序
     *
     * @param pkgName
     */
    public static final void uninstallApplication(Context context, String pkgName) {
        // ACTION_DELETE with a package: URI asks the system to show its uninstall dialog, and the
        // user still decides.
        Uri packageURI = Uri.parse("package:" + pkgName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        // Needed when context is not an Activity, since starting an activity from another kind of
        // context requires a new task.
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(uninstallIntent);
    }

    /**
     * 获得本应用程序的包名
     *
     * @return String 包名
     */
    public static final String getPackageNameOfMe(final Context context) {
        String pkgname = context.getPackageName();
        return pkgname;
    }
}
