/*
 * Detects contact-read access by querying the contacts provider, and can report the result to the
 * server. A query counts as granted only when it returns a cursor with more than one column and at
 * least one row. A null cursor or any exception counts as denied. checkContactsAccess queries on
 * every call; checkContactsAccess2 caches a granted result in static fields and reports each fresh
 * check. The report is an HTTP GET started on the UI thread, and only when the context is an
 * Activity.
 */
package com.bellaza.lib.cityparty.delegate.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.delegate.constants.Constants;

public class PermissionCheckUtil {
    /**
     * Cache for checkContactsAccess2: after one granted check, later calls return true without
     * querying, while a denial is checked again on the next call.
     */
    static boolean hasCheckedPermission = false;
    static boolean hasPermission = true;

    /**
     * android 6.0读写联系人权限的检测
     *
     * return  true if have contacts permission
     */
    public static boolean checkContactsAccess(Context context) {
        boolean hasPermission;

        //如果没有明显申请读写联系人的权限，那么再读联系人的时候一定会抛java.lang.SecurityException异常
        ContentResolver contentResolver = context.getContentResolver();
        try {
            Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (cursor == null) {
                hasPermission = false;
            } else {
                if(cursor.getColumnCount() > 1) {
                    hasPermission = true;
                } else {
                    hasPermission = false;
                }

                // With no first row the result is denied even if columns exist, so an empty
                // contact list also reads as denied.
                if(!cursor.moveToFirst()) {
                    hasPermission = false;
                }

                cursor.close();
            }

        } catch (Exception e) {
            hasPermission = false;
            e.printStackTrace();
        }

        return hasPermission;
    }

    public static boolean checkContactsAccess2(Context context) {
        if (hasCheckedPermission && hasPermission) {
            return hasPermission;
        }

        hasCheckedPermission = true;

        //如果没有明显申请读写联系人的权限，那么再读联系人的时候一定会抛java.lang.SecurityException异常
        ContentResolver contentResolver = context.getContentResolver();
        try {
            Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            if (cursor == null) {
                hasPermission = false;
            } else {
                if(cursor.getColumnCount() > 1) {
                    hasPermission = true;
                } else {
                    hasPermission = false;
                }

                if(!cursor.moveToFirst()) {
                    hasPermission = false;
                }

                cursor.close();
            }

            // A report is sent only after a fresh query and never on a cache hit; the exception
            // path reports false.
            tellServerDoWeHaveContactsPermission(context, hasPermission);
        } catch (Exception e) {
            e.printStackTrace();
            hasPermission = false;
            tellServerDoWeHaveContactsPermission(context, hasPermission);
        }

        return hasPermission;
    }

    /**
     * @param context
     */
    public static void tellServerContactPermission(Context context) {
        // Uses the uncached check, so it queries again before reporting.
        tellServerDoWeHaveContactsPermission(context, checkContactsAccess(context));
    }

    /**
     * 告知服务器客户端是否有通讯录权限
     * @param context
     * @param allow
     */
    public static void tellServerDoWeHaveContactsPermission(final Context context, final boolean allow) {
        // With a non-Activity context nothing is sent.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HttpLauncher httpLauncher = new HttpLauncher(context, HttpCore.METHOD_GET, Constants.Link.HOST, "client/user/contactspermission");
                    // allow is sent as "1" or "0".
                    httpLauncher.putParam("allow", allow ? "1" : "0");
                    httpLauncher.excute();
                }
            });
        }
    }
}
