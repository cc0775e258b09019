/*
 * Builds notifications for the update flow. showNotificationWithProgress returns, without posting
 * it, a notification with the bussiness_push icon, the "更新中..." ticker and the
 * notification_progress layout as its content view, so the caller posts it and fills the progress
 * views.
 */
package com.in66.inchat.delegate.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.in66.inchat.delegate.R;

public class NotificationUtils {


    /**
     * 空内容的进度的通知栏
     */
    public static Notification showNotificationWithProgress(Context mContext, int notificationId) {
        Notification notification = null;
        notification = new Notification(R.drawable.bussiness_push, "更新中...", System.currentTimeMillis());
        RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.notification_progress);
        notification.contentView = views;
        // The PendingIntent wraps an empty Intent with request code R.string.app_name, and
        // FLAG_UPDATE_CURRENT reuses any existing matching one.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, R.string.app_name, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = pendingIntent;
        return notification;
    }

    public static void showNotification(Context mContext, String text, int notificationId) {
    }
}
