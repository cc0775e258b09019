/*
 * Downloads an APK from a URL into a given file, mirrors the progress in a status-bar
 * notification, then hands the file to the installer. One shared instance, built from the
 * application context, holds the updating flag, the last posted percent and the notification
 * builder and manager, so only one download runs at a time. update() first builds a notification
 * whose tap opens the saved file as an APK, then starts SingleFileDownloader. Its callbacks drive
 * notifyProgress: whole-percent changes post progress, 100 posts the finished state and -1 the
 * failed state.
 */
package com.bellaza.lib.cityparty.delegate.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.bellaza.infashion.lib.util.ApkUtil;
import com.bellaza.infashion.lib.util.FileUtil;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.lib.cityparty.delegate.R;
import com.bellaza.lib.cityparty.delegate.utils.download.SingleFileDownloader;

import java.io.File;

/**
 * 用于更新apk
 */
public class ApkUpdater {

    private final String TAG = ApkUpdater.class.getSimpleName();

    private Context mContext;
    /**
     * Created on the first getInstance call and reused after that, so every caller shares the same
     * flag and progress state.
     */
    private static ApkUpdater mInUpdater;

    private ApkUpdater(Context mContext) {
        this.mContext = mContext;
        // Builds the custom-layout notification that updateNotification edits; update itself posts
        // notifications made by mBuilder instead.
        mNotification = NotificationUtils.showNotificationWithProgress(this.mContext.getApplicationContext(), NOTIFICATION_ID);
    }

    /**
     * Only the first call's context is used, and only its application context is stored, so no
     * Activity is kept alive by the singleton.
     */
    public static ApkUpdater getInstance(Context context) {
        if (mInUpdater == null) {
            mInUpdater = new ApkUpdater(context.getApplicationContext());
        }
        return mInUpdater;
    }

    /**
     * 表明当前是否正在升级
     */
    private boolean mIsUpdating = false;

    /**
     * True from the start of update until the downloader reports success or failure; update
     * returns at once while it is set.
     */
    public boolean isUpdating() {
        return mIsUpdating;
    }

    /**
     * Last whole percent posted, so onProgress re-notifies only when the integer part changes;
     * 12.3 followed by 12.9 posts once.
     */
    private int mProgress = 0;

    /**
     * Every notification here uses this id, so each notify replaces the previous one instead of
     * stacking.
     */
    private static final int NOTIFICATION_ID = 1;
    private NotificationCompat.Builder mBuilder;
    private Notification mNotification;
    private NotificationManager mNotificationManager;

    /**
     * Sets up mNotificationManager and mBuilder, so it must run before notifyProgress, which uses
     * both; the tap intent views the saved file with the APK MIME type, so it opens the installer
     * once the file exists.
     */
    private void createNotification(Context context, String apkSaveFullPath) {

        mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle("同城趴升级").setSmallIcon(R.drawable.push);

        //调用安装器
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file://" + apkSaveFullPath));
        intent.setDataAndType(Uri.fromFile(new File(apkSaveFullPath)), MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk"));

        // This ensures that navigating backward from the Activity leads out of
        // your application to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // A parent stack can only be added from an Activity; with the application context the
        // stack holds just the install intent.
        if (context instanceof Activity) {
            stackBuilder.addParentStack((Activity) context);
        }

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching PendingIntent and refreshes
        // its extras.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
    }

    /**
     * An empty url or a download already running makes the call a no-op; the url is passed as both
     * the first and second downloader argument.
     */
    public void update(final Context context, String url, final String apkFileSaveFullPath) {
        if (TextUtils.isEmpty(url) || mIsUpdating) {
            return;
        }
        mIsUpdating = true;
        createNotification(context, apkFileSaveFullPath);
        SingleFileDownloader downLoader = new SingleFileDownloader(mContext);

        // Clears any notification left from an earlier run before 0% is posted.
        mNotificationManager.cancel(NOTIFICATION_ID);
        mProgress = 0;
        notifyProgress(0);
        downLoader.download(url, url, apkFileSaveFullPath, new SingleFileDownloader.OnResultObserver() {

            @Override
            public void onSuccess(String path) {
                // The install is requested before the flag clears and before the 100%
                // notification, whose tap opens the same file.
                ApkUtil.installApk(mContext, apkFileSaveFullPath);
                mIsUpdating = false;

                // update the progress
                notifyProgress(100);
            }

            @Override
            public void onFailed(String path) {
                // The partial file is deleted, so the next update starts from an empty file.
                FileUtil.delete(apkFileSaveFullPath);
                mIsUpdating = false;
                // The failure text is posted and then cancelled by the next step under the same
                // id, so no notification stays.
                notifyProgress(-1);

                //手动取消通知栏
                mNotificationManager.cancel(NOTIFICATION_ID);
            }

            @Override
            public void onProgress(String path, final float percent) {
                LogUtil.d(TAG, "progress " + percent);
                // Truncates toward zero, so 42.7 becomes 42.
                int pro = (int) percent;
                if (pro != mProgress) {
                    mProgress = pro;
                    notifyProgress(mProgress);
                }
            }

        });
    }

    /**
     * Writes into the constructor-built RemoteViews: -1 sets the failure text, any other value
     * sets the percent text and a bar of percent out of 100, then reposts under NOTIFICATION_ID.
     */
    private void updateNotification(int percent) {

        if (mNotification != null) {
            if (percent == -1) {
                mNotification.contentView.setTextViewText(R.id.tv_download_proress, "下载失败");
            } else {
                mNotification.contentView.setTextViewText(R.id.tv_download_proress, percent + "%");
                mNotification.contentView.setProgressBar(R.id.pb_download, 100, percent, false);
            }

            mNotificationManager.notify(NOTIFICATION_ID, mNotification);

        }

    }

    /**
     * -1 and 100 are special values: both hide the bar with setProgress(0, 0, false) and set a
     * final text. Any other value, e.g. 37, shows "37%" and a bar at 37 of 100. Each branch
     * rebuilds from the shared builder and reposts under NOTIFICATION_ID.
     */
    private void notifyProgress(int downloadPercent) {
        if (downloadPercent == -1) {
            // set the content text
            mBuilder.setContentText("下载失败, 请检查网络哦").setProgress(0, 0, false);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        } else if (downloadPercent == 100) {

            // set the content text
            mBuilder.setContentText("下载完成, 点击安装").setProgress(0, 0, false);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        } else {

            mBuilder.setContentText("进度: " + downloadPercent + "%");
            mBuilder.setProgress(100, downloadPercent, false);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

        }
    }
}
