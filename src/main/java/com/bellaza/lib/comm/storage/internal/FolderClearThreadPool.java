/*
 * Provides a lazily created singleton that runs folder-deletion tasks one at a time on a single
 * background thread, in submission order. ClearTask wraps one folder and deletes it recursively
 * when it runs.
 */
package com.bellaza.lib.comm.storage.internal;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 清理存储空间文件夹/文件线程池
 *
 */
public class FolderClearThreadPool {
    private ExecutorService clearThreadPool;
    private static volatile FolderClearThreadPool instance;

    private FolderClearThreadPool() {
        clearThreadPool = Executors.newSingleThreadExecutor();
    }

    public static FolderClearThreadPool get() {
        if (instance == null) {
            synchronized (FolderClearThreadPool.class) {
                if (instance == null) {
                    instance = new FolderClearThreadPool();
                }
            }
        }
        return instance;
    }

    public void runClear(ClearTask clearTask) {
        clearThreadPool.execute(clearTask);
    }

    /**
     * After shutdown the executor rejects further runClear calls, and the singleton keeps the
     * shut-down executor.
     */
    public void stopClear() {
        clearThreadPool.shutdown();
    }

    public static class ClearTask implements Runnable {
        File mFolder;

        public ClearTask(File folder) {
            mFolder = folder;
        }

        @Override
        public void run() {
            FolderUtil.clearFolder(mFolder);
        }

    }
}
