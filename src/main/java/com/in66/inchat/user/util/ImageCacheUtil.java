/*
 * Clears and measures the Glide image caches through the single instance from getInstance.
 * clearImageCache runs a disk clear, a memory clear and a CacheManager clear in that order, and
 * only the disk clear reports back through the callback. Each clear method checks the current
 * looper, because Glide clears the disk cache off the main thread and the memory cache on it;
 * sHandler carries work back to the main thread. getCacheSize sums the Glide cache directory with
 * getFolderSize and formats the total with getFormatSize.
 */
package com.in66.inchat.user.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.in66.inchat.delegate.chatcatch.CacheManager;
import com.in66.inchat.delegate.common.ChatFolder;
import com.bellaza.infashion.ContextProvider;

import java.io.File;
import java.math.BigDecimal;

public class ImageCacheUtil {
    // Glide 缓存目录
    private final String ImageExternalCatchDir = ChatFolder.getGlideCacheDir();

    private ImageCacheUtil() {
    }

    static Handler sHandler = new Handler(Looper.getMainLooper());

    private static ImageCacheUtil mInstance;

    public static ImageCacheUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ImageCacheUtil();
        }
        return mInstance;
    }

    public void clearImageDiskCache(final ClearCallback callback) {
        // On the main thread the clear moves to a new worker thread, and that worker also calls
        // the callback; on any other thread it clears and calls back synchronously.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 磁盘缓存不能在主线程清理
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(ContextProvider.get()).clearDiskCache();
                    if (callback != null) {
                        callback.onResult();
                    }
                }
            }).start();
        } else {
            Glide.get(ContextProvider.get()).clearDiskCache();
            if (callback != null) {
                callback.onResult();
            }
        }
    }

    public void clearImageMemoryCache() {
        // Runs directly on the main thread, otherwise it is posted through sHandler and done
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(ContextProvider.get()).clearMemory();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Glide.get(ContextProvider.get()).clearMemory();
                }
            });

        }
    }

    public void clearImageCache(final ClearCallback callback) {
        // The wrapper reposts the result to the main thread; the next two clears run at once
        // without waiting for the disk clear.
        clearImageDiskCache(new ClearCallbackWrapper(callback));
        clearImageMemoryCache();
        CacheManager cacheManager = new CacheManager();
        cacheManager.clearAll();
    }

    public void deleteFolderFile(String filePath) {
        // Deletes children first so each directory is empty when it is deleted itself; an empty
        // path is ignored and exceptions are printed, not thrown.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    for (File f : files) {
                        deleteFolderFile(f.getAbsolutePath());
                    }
                }
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getCacheSize() {
        String totalSize = "";
        try {
            totalSize = getFormatSize(getFolderSize(new File(ImageExternalCatchDir)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalSize;
    }

    /**
     * If listFiles returns null the loop throws, and the catch returns the sum so far, which is 0
     * at the top level.
     */
    public long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (File aFileList : fileList) {
                // 如果下面还有文件
                if (aFileList.isDirectory()) {
                    size = size + getFolderSize(aFileList);
                } else {
                    size = size + aFileList.length();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }


    /**
     * Below 1 GB the size is always shown in MB, rounded half up to two places: 1572864 bytes
     * gives 1.50MB and 512000 bytes gives 0.49MB.
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        double megaByte = kiloByte / 1024;
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(megaByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        // Between 1 GB and 1 TB the GB value is used, e.g. 1610612736 bytes is 1.5 GB and prints
        // 1.50GB.
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(gigaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    public interface ClearCallback {
        void onResult();
    }

    /**
     * Moves onResult onto the main thread whichever thread the disk clear ran on; a null wrapped
     * callback is skipped there.
     */
    public class ClearCallbackWrapper implements ClearCallback {

        private final ClearCallback mClearCallback;

        public ClearCallbackWrapper(ClearCallback clearCallback) {
            mClearCallback = clearCallback;
        }

        @Override
        public void onResult() {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mClearCallback != null) {
                        mClearCallback.onResult();
                    }
                }
            });
        }
    }
}
