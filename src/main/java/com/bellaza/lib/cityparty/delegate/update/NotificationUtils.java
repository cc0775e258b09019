/*
 * Builds status-bar notifications for update progress from the notification_progress layout. The
 * two-argument variant supplies the push drawable as icon and delegates to the three-argument one.
 * That one sets the ticker text and timestamp, puts the icon into the layout and attaches a
 * PendingIntent wrapping an empty Intent. Nothing is posted here, because callers notify the
 * returned object themselves, and notificationId is not read.
 */
package com.bellaza.lib.cityparty.delegate.update;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.bellaza.lib.cityparty.delegate.R;

/**
 * 封装了notification
 * 
 */
public class NotificationUtils {

    /**
     * The body is empty, so calling this has no effect.
     */
    public static void showNotification(Context mContext, String text, int notificationId) {

    }

    /**
     * 获取一个通知
     * 
     * @param mContext
     * @param notificationId
     * @return
     */
    public static Notification showNotificationWithProgress(Context mContext, int notificationId) {
        return showNotificationWithProgress(mContext, R.drawable.push, notificationId);
    }

    /**
     * 获取一个通知
     * 
     * @param mContext
     * @param drawableResId
     *            通知的图标
     * @param notificationId
     * @return
     */
    public static Notification showNotificationWithProgress(Context mContext, int drawableResId, int notificationId) {

        Notification notification = new Notification(drawableResId, "更新中...", System.currentTimeMillis());
        RemoteViews view = new RemoteViews(mContext.getPackageName(), R.layout.notification_progress);
        view.setImageViewResource(R.id.iv_icon,  drawableResId);
        notification.contentView = view;
        Intent intent = new Intent();

        // R.string.app_name serves as the request code, and FLAG_UPDATE_CURRENT reuses any
        // PendingIntent already made with that code.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        return notification;
    }
}
