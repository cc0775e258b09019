/*
 * Downloads an APK file, shows its progress in a status-bar notification, and then starts the
 * install. update builds the notification and its tap intent, which views the saved file with the
 * APK MIME type. It then runs a SingleFileDownloader whose callbacks call notifyProgress and clear
 * mIsUpdating. One instance is shared, and mIsUpdating makes update ignore calls while a download
 * runs. notifyProgress uses the builder and manager that createNotification sets, so
 * createNotification has to run first.
 */
package com.in66.inchat.delegate.updateapk;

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

import com.in66.inchat.delegate.R;
import com.in66.inchat.delegate.util.NotificationUtils;
import com.in66.inchat.lib.store.download.SingleFileDownloader;
import com.bellaza.infashion.lib.util.ApkUtil;
import com.bellaza.infashion.lib.util.FileUtil;
import com.bellaza.infashion.lib.util.LogUtil;

import java.io.File;

public class ApkUpdater {

    /**
     * Every notify and cancel call uses this id, so each new state replaces the notification
     * already shown.
     */
    private static final int NOTIFICATION_ID = 1; //Identifiers for the notification

    private final String TAG = ApkUpdater.class.getSimpleName();

    private static ApkUpdater mInUpdater;
    /**
     * The last whole percentage shown, used to skip updates when progress has not moved by a whole
     * point.
     */
    private int mProgress = 0;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;
    /**
     * Set when update starts a download and cleared when the download succeeds or fails.
     */
    private boolean mIsUpdating = false;

    private Notification mNotification;
    private Context mContext;

    private ApkUpdater(Context context) {
        mContext = context;
        mNotification = NotificationUtils.showNotificationWithProgress(mContext.getApplicationContext(),
                NOTIFICATION_ID);
    }

    public static ApkUpdater getInstance(Context context) {
        if (mInUpdater == null) {
            // Only the application context is stored, so the shared instance does not hold on to
            // an activity.
            mInUpdater = new ApkUpdater(context.getApplicationContext());
        }
        return mInUpdater;
    }

    public boolean isUpdating() {
        return mIsUpdating;
    }

    private void createNotification(Context context, String apkSaveFullPath) {
        mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE);

        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle("蕉蕉聊天升级").setSmallIcon(R.drawable.icon_launcher);

        Intent repeating_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("file://" + apkSaveFullPath));
        String ext = "apk";
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(ext);
        // This replaces the data set in the constructor, pairing the file URI with the MIME type
        // looked up for the apk extension.
        repeating_intent.setDataAndType(Uri.fromFile(new File(apkSaveFullPath)), type);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Parent activities are added only when an Activity is passed; with an application context
        // the stack holds just the view intent.
        if (context instanceof Activity) {
            stackBuilder.addParentStack((Activity) context);
        }
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(repeating_intent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
    }

    public void update(Context context, String apkUrl, String apkFileSaveFullPath) {
        if (TextUtils.isEmpty(apkUrl)) {
            return;
        }

        // A second call during a running download returns here and leaves the first download and
        // its notification alone.
        if (mIsUpdating) {
            return;
        }

        mIsUpdating = true;

        // Has to come before notifyProgress below, which needs the builder and manager set here.
        createNotification(context, apkFileSaveFullPath);

        SingleFileDownloader downLoader = new SingleFileDownloader(mContext);

        // Clears the notification left by an earlier run before 0% is shown.
        mNotificationManager.cancel(NOTIFICATION_ID);
        mProgress = 0;
        notifyProgress(0);
        downLoader.download(apkUrl, apkUrl, apkFileSaveFullPath, new SingleFileDownloader.OnResultObserver() {
            @Override
            public void onFailed(final String url) {
                FileUtil.delete(apkFileSaveFullPath); //删除无效文件
                mIsUpdating = false;

                notifyProgress(-1); //Note: 下载失败的时候，-1
                mNotificationManager.cancel(NOTIFICATION_ID);
            }

            @Override
            public void onSuccess(final String uri) {
                // The install is started first; the tap intent built earlier can still open the
                // saved file later.
                ApkUtil.installApk(mContext, apkFileSaveFullPath);
                mIsUpdating = false;

                notifyProgress(100);
            }

            @Override
            public void onProgress(final String uri, final float progress) {
                LogUtil.d(TAG, "progress " + progress);
                // Progress is cut to a whole number, e.g. 42.9 becomes 42, so the notification
                // changes at most once per whole percent; a value of 100 shows the completion
                // text.
                int pro = (int) progress;
                if (pro != mProgress) {
                    mProgress = pro;
                    notifyProgress(mProgress);
                }
            }

        });
    }

    @SuppressWarnings("unused")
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

    private void notifyProgress(int progress) {
        // -1 and 100 are kept for special states: -1 shows the failure text and 100 the completion
        // text, both calling setProgress(0, 0, false), which removes the bar. Any other value
        // shows a bar out of 100, e.g. 37 gives the text 进度: 37% and a bar at 37.
        if (progress == -1) {
            mBuilder.setContentText("下载失败, 请检查网络哦")
                    .setProgress(0, 0, false);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        } else if (progress == 100) {
            mBuilder.setContentText("下载完成, 点击安装")
                    .setProgress(0, 0, false);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        } else {
            mBuilder.setContentText("进度: " + progress + "%");
            mBuilder.setProgress(100, progress, false);
            mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
        }
    }

}
