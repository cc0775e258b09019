/*
 * Downloads a list of items, each through its own SingleFileDownloader, and folds their outcomes
 * into progress, success or failure calls on one listener. download deduplicates the items by id.
 * It then posts a run on the calling thread's looper that wraps each item, marks files already on
 * disk as done and starts requests for the rest. Every per-file result sets flags on the matching
 * wrapper and triggers a recount over all wrappers, which decides which listener method fires.
 * cancel stops all created downloaders and makes later posted runs do nothing.
 */
package com.in66.inchat.lib.store.download;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads a group of files and reports combined progress, success or failure to one listener.
 * mItemWrappers only grows, and each posted run walks only the wrappers it added.
 */
public class BatchFileDownLoader {
    private static final String TAG = "BatchFileDownLoader";
    /**
     * Never reset, so after cancel this instance starts no further downloads.
     */
    private boolean mIsCanceled;
    private OnResultListener mOnResultListener;
    private List<ItemWrapper> mItemWrappers = new ArrayList<>();

    public void setOnResultListener(OnResultListener onResultListener) {
        mOnResultListener = onResultListener;
    }

    public void cancel() {
        //当前下载的取消
        mIsCanceled = true;

        // Only wrappers added by runs that have already executed have downloaders to cancel; a run
        // still queued returns early on the flag.
        for (ItemWrapper itemWrapper : mItemWrappers) {
            itemWrapper.downloader.cancel();
        }
    }

    public List<DownloadItem> getDownLoadItems() {
        List<DownloadItem> downloadItems = new ArrayList<>();
        for (ItemWrapper itemWrapper : mItemWrappers) {
            downloadItems.add(itemWrapper.item);
        }
        return downloadItems;
    }

    private List<DownloadItem> filterRepeat(List<DownloadItem> downloadItems) {
        Map<String, DownloadItem> map = new HashMap<>();
        for (DownloadItem item : downloadItems) {
            // Later items overwrite earlier ones with the same id, and HashMap value order means
            // the result need not keep the input order.
            map.put(item.id, item);
        }
        List<DownloadItem> list = new ArrayList<>();
        list.addAll(map.values());
        return list;
    }

    public void download(Context context, DownloadItem item) {
        List<DownloadItem> downloadItems = new ArrayList<>();
        downloadItems.add(item);
        download(context, downloadItems);
    }

    /**
     * 内部负责处理过滤同一个downloadId，保证id唯一
     */
    public void download(final Context context, List<DownloadItem> downloadItems) {
        List<DownloadItem> tempList = filterRepeat(downloadItems);
        // The caller's list is rewritten in place, and the posted run iterates that same list
        // object.
        downloadItems.clear();
        downloadItems.addAll(tempList);

        final List<DownloadItem> items = downloadItems;
        // Handler() binds to the calling thread's looper, so this must be called on a thread that
        // has one, and all the work below runs later on that thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mIsCanceled) {
                    return;
                }
                int start = mItemWrappers.size();
                for (DownloadItem item : items) {
                    ItemWrapper itemWrapper = new ItemWrapper();
                    itemWrapper.item = item;
                    itemWrapper.downloader = new SingleFileDownloader(context);
                    mItemWrappers.add(itemWrapper);
                }
                for (int i = start; i < mItemWrappers.size(); i++) {
                    ItemWrapper itemWrapper = mItemWrappers.get(i);
                    // Marked as handled once it is found or finished, so cached files count toward
                    // the handled total.
                    // A non-empty existing file counts as done without a request. While this loop
                    // runs, later items are still unhandled, so only progress can be reported
                    // here.
                    if (isFileExist(itemWrapper.item.fileFullName)) {
                        itemWrapper.isDownload = true;
                        itemWrapper.isDownloadOk = true;
                        checkAndNotifyProgress();
                    } else {
                        doDownload(context, itemWrapper);
                    }
                }
            }
        });
    }

    private void doDownload(final Context context, ItemWrapper wrapperItem) {
        final DownloadItem downloadItem = wrapperItem.item;
        wrapperItem.downloader.download(downloadItem.id, downloadItem.url, downloadItem.fileFullName,
                new SingleFileDownloader.OnResultObserver() {
                    @Override
                    public void onSuccess(String id) {
                        ItemWrapper itemWrapper = findWrapperById(id);
                        if (itemWrapper != null) {
                            itemWrapper.isDownload = true;
                            itemWrapper.isDownloadOk = true;
                        }

                        checkAndNotifyProgress();
                    }

                    @Override
                    public void onProgress(String id, float progress) {
                        // Byte-level progress is forwarded only when the whole batch holds one
                        // wrapper; otherwise progress is the share of finished files.
                        if (mItemWrappers.size() == 1 && mOnResultListener != null) {
                            mOnResultListener.onProgress((int) progress);
                        }
                    }

                    @Override
                    public void onFailed(String id) {
                        Log.d(TAG, "onFailed " + id);
                        ItemWrapper itemWrapper = findWrapperById(id);
                        if (itemWrapper != null) {
                            itemWrapper.isDownload = true;
                            itemWrapper.isdownloadFailed = true;
                        }

                        checkAndNotifyProgress();
                    }
                });
    }

    /**
     * Returns the first wrapper with this id, since ids are deduplicated only within one download
     * call. It calls equals on each stored id, so stored ids must be non-null.
     */
    private ItemWrapper findWrapperById(String notNullId) {
        for (ItemWrapper singleItem : mItemWrappers) {
            if (singleItem.item.id.equals(notNullId)) {
                return singleItem;
            }
        }

        return null;
    }

    private void checkAndNotifyProgress() {
        int total = mItemWrappers.size();
        int downloadOkCount = 0;
        int isDownloadCount = 0;

        List<DownloadItem> downloadFailedList = new ArrayList<>();
        for (ItemWrapper item : mItemWrappers) {
            if (item.isDownload && item.isDownloadOk) {
                downloadOkCount++;
            }

            if (item.isDownload) {
                isDownloadCount++;
            }

            if (item.isDownload && item.isdownloadFailed) {
                downloadFailedList.add(item.item);
            }
        }

        // A handled wrapper is either ok or failed. So all ok gives onSuccess, all handled with at
        // least one failure gives onFailed, and anything else gives progress. For example, 4 items
        // with 3 ok and 1 pending give (int)(3/4*100) = 75, while 3 ok and 1 failed give onFailed
        // with that one item.
        if (downloadOkCount == total) {
            //全部下载成功
            if (mOnResultListener != null) {
                mOnResultListener.onSuccess();
            }
        } else if (isDownloadCount == total && downloadFailedList.size() > 0) {
            //全部做完下载处理，但存在部分下载失败
            if (mOnResultListener != null) {
                mOnResultListener.onFailed(downloadFailedList);
            }
        } else {
            //进度通知
            int progress = (int) ((float) downloadOkCount / total * 100);
            if (mOnResultListener != null) {
                mOnResultListener.onProgress(progress);

            }
        }
    }

    private static boolean isFileExist(String fileNameFull) {
        File file = new File(fileNameFull);
        // An empty file is treated as absent and downloaded again.
        return file.exists() && file.length() > 0;
    }

    private class ItemWrapper {
        public SingleFileDownloader downloader;
        public DownloadItem item;
        /**
         * Set once the item is handled, whether it succeeded or failed; the other two flags say
         * which.
         */
        public boolean isDownload;
        public boolean isDownloadOk;
        public boolean isdownloadFailed;
    }

    public static class DownloadItem {
        public String id; //不可重复
        public String url;
        public String fileFullName;

        public DownloadItem(String id, String url, String fileFullName) {
            this.id = id;
            this.url = url;
            this.fileFullName = fileFullName;
        }
    }

    public interface OnResultListener {
        /**
         * 下载进度(0~100)
         */
        void onProgress(int progress);

        void onSuccess();

        void onFailed(List<DownloadItem> downloadFailedList);
    }
}
