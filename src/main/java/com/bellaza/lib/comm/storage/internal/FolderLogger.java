/*
 * Logs messages to Logcat and, once init supplies a folder, appends them with a timestamp to
 * folder_log.txt in that folder. File writes go through one single-thread executor, so lines are
 * appended in call order without blocking the caller. The static d, i and e helpers only forward
 * to Logcat.
 */
package com.bellaza.lib.comm.storage.internal;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 存储空间日志记录
 *
 */
@SuppressLint("SimpleDateFormat")
public class FolderLogger {
    public static final String LOG_TAG = FolderLogger.class.getSimpleName();
    public static final String DEFAULT_FILE_NAME = "folder_log.txt";
    private String mFilepath;
    private ExecutorService logThread = Executors.newSingleThreadExecutor();

    private static volatile FolderLogger instance;

    public static void d(String TAG, String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String TAG, String msg) {
        Log.i(TAG, msg);

    }

    public static void e(String TAG, String msg) {
        Log.e(TAG, msg);
    }

    public static FolderLogger get() {
        if (instance == null) {
            synchronized (FolderLogger.class) {
                if (instance == null) {
                    instance = new FolderLogger();
                }
            }
        }
        return instance;
    }

    public void init(File logFolder) {
        // Until this is called the path is null, and appendWriteStringToFile skips the disk write
        // with an error log.
        mFilepath = logFolder.getAbsolutePath() + File.separator + DEFAULT_FILE_NAME;
    }

    public void recordLog(final String scope, final String content) {
        recordLog(scope, content, false);
    }

    public void recordLog(final String scope, final String content, final boolean isLargeContent) {
        Log.i("LOG_TAG", scope + ":" + content);
        logThread.execute(new Runnable() {

            @Override
            public void run() {
                // Each line is the timestamp, a tab, the scope, then a tab, or a newline for large
                // content, then the content.
                StringBuffer contentWithData = new StringBuffer();
                contentWithData.append(getFormatDateString());
                contentWithData.append("\t" + scope);
                contentWithData.append(isLargeContent ? "\n" : "\t");
                contentWithData.append(content);
                appendWriteStringToFile(mFilepath, contentWithData.toString());
            }
        });

    }

    private void appendWriteStringToFile(String filePath, String content) {
        if (filePath == null || filePath.length() == 0 || content == null || content.length() == 0) {
            Log.e(LOG_TAG, "Param Error!");
            return;
        }
        try {
            // Re-decoding the UTF-8 bytes as ISO-8859-1 gives one char per byte, and writeBytes
            // keeps each char's low byte, so the exact UTF-8 bytes reach the file.
            String toCn = new String(content.getBytes("utf-8"), "ISO8859_1");
            RandomAccessFile rf1 = new RandomAccessFile(filePath, "rw");
            try {
                // Seeking to the current length appends, and "rw" mode creates the file if it is
                // absent; failures are printed, not thrown.
                rf1.seek(rf1.length());
                rf1.writeBytes(toCn + "\n");
            } finally {
                rf1.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getFormatDateString() {
        Date d = new Date();
        // Formats the current local time to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);
    }

}
