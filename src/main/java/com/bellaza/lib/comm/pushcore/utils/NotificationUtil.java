/*
 * Builds and posts a status-bar notification for a PushMessage; tapping it sends a broadcast that
 * carries the message and the extra data. The intent is passed to the provider from
 * PushServiceManager before it is wrapped in a PendingIntent. The static count serves as both the
 * PendingIntent request code and the notification id.
 */
package com.bellaza.lib.comm.pushcore.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.IdRes;
import android.support.v7.app.NotificationCompat;

import com.bellaza.lib.comm.pushcore.PushMessage;
import com.bellaza.lib.comm.pushcore.PushServiceManager;

public class NotificationUtil {

    /**
     * 自己定义通知栏的ID
     */
    private static int count = 1001;

    /**
     * 发送通知栏消息
     *
     * @param context
     * @param pushMessage
     * @param extras:网络中获取的额外数据
     * @param largeLogoResId：大图标id
     * @param smallLogoResId：小图标id
     */
    public static void createNotification(Context context, PushMessage pushMessage
            , String extras, @IdRes int largeLogoResId, @IdRes int smallLogoResId) {
        // A null message posts nothing.
        if (pushMessage != null) {
            //获取系统的服务
            NotificationManager nm = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            // decodeResource returns null when the resource can't be decoded; the large icon is
            // then simply left unset.
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), largeLogoResId);

            // 用户在状态栏点击通知时发出的广播
            Intent intent = new Intent();
            intent.setAction(pushMessage.action);
            intent.putExtra("push_extras", extras);
            intent.putExtra("key_push_message", pushMessage);

            // Runs before the PendingIntent is created, so any action, component or extras the
            // provider sets on the intent are captured in it.
            PushServiceManager.getPushMessageProvider().onNotificationIntentCreated(intent);

            if (logo != null) {
                builder.setLargeIcon(logo);
            }

            builder.setSmallIcon(smallLogoResId)
                    .setContentTitle(pushMessage.title)
                    .setContentText(pushMessage.description)
                    .setTicker(pushMessage.description)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(PendingIntent.getBroadcast(context, count, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT));

            Notification notification = builder.build();
            count++;
            nm.notify(count, notification);
        }
    }
}
