/*
 * Downloads groups of bitmaps as packages, each holding items fetched by their own BitmapFetcher,
 * and reports one success or failure per package to its listener. A download call deduplicates and
 * wraps the items, registers the package by id, and posts a runnable on the calling thread's
 * handler. That runnable marks everything in progress and submits each fetcher to a fixed
 * six-thread pool. Fetcher callbacks set the item's state and recount the package. When none is
 * still in progress, the listener learns whether all succeeded and the package is unregistered.
 * cancel(String) drops one package; cancel() stops all for good by shutting the pool.
 */
package com.bellaza.infashion.lib.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.bellaza.infashion.lib.function.bitmapfetch.BitmapFetcher;
import com.bellaza.infashion.lib.function.bitmapfetch.BitmapFetcherFactory;
import com.bellaza.infashion.lib.function.bitmapfetch.DirectBitmapFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能：
 * 1.一个bitmap下载包可以有多个下载单元(可以有不同的数据来源）。
 * 2.可以取消整个运行时的下载。
 * 3.可以取消整个运行时的下载包。
 * 4.整体下载的完成标识由所有下载单元共同决定。
 */
public class BitmapDownloader {
    /**
     * 下载任务状态
     */
    private enum DownloadState {
        /**
         * 初始状态
         */
        INVALID,
        /**
         * 任务正在执行中
         */
        DOING,
        /**
         * 任务执行失败
         */
        FAILED,
        /**
         * 任务成功完成
         */
        OK
    }

    private static final String TAG = BitmapDownloader.class.getSimpleName();
    /**
     * 为下载包生成唯一的编码
     */
    private static int mUniquePackageId = 1;
    /**
     * 应用的上下文
     */
    private Context mContext;
    /**
     * 存放下载工作的线程池
     */
    private ExecutorService mTheadPool;
    /**
     * 记录线程池的核心线程数
     */
    private int mCoreThreadCount = 6;
    /**
     * 标记全部下载取消
     */
    private boolean mIsCanceled;
    /**
     * 下载器工厂
     */
    private BitmapFetcherFactory mBitmapFetcherFactory;


    public BitmapDownloader(Context context) {
        mContext = context;
        // At most six fetchers run at once; further submissions wait in the pool's queue.
        mTheadPool = Executors.newFixedThreadPool(mCoreThreadCount);
    }

    public void setBitmapFetcherFactory(BitmapFetcherFactory factory) {
        this.mBitmapFetcherFactory = factory;
    }

    public static String generateUniqueId() {
        // The counter starts at 1 and is bumped before use, so the first id is the current
        // milliseconds, a dash and 2.
        mUniquePackageId++;
        return System.currentTimeMillis() + "-"  + mUniquePackageId;
    }

    /**
     * 封装需要下载的任务包
     */
    private Package pack(String id, List<DownloadItem> items, OnResultListener listener) {
        Package p = new Package();
        List<ItemWrapper> itemWrappers = new ArrayList<ItemWrapper>();
        for (DownloadItem item : items) {
            ItemWrapper wrapper = new ItemWrapper();
            wrapper.item = item;
            wrapper.state = DownloadState.INVALID;
            // Without a factory every item falls back to DirectBitmapFetcher; the factory is read
            // at pack time, so setting it later leaves already built packages unchanged.
            if (mBitmapFetcherFactory == null) {
                wrapper.downloader = new DirectBitmapFetcher(mContext, item.id, item.uri);
            } else {
                wrapper.downloader = mBitmapFetcherFactory.newInstance(mContext, item.id, item.uri);
            }

            // config is passed as is, and stays null when the caller never set it on the
            // DownloadItem.
            wrapper.downloader.setConfig(item.config);
            itemWrappers.add(wrapper);
        }
        p.wrappers = itemWrappers;
        p.id = id;
        p.state = DownloadState.INVALID;
        p.listener = listener;

        return p;
    }

    /**
     * 存放正在下載中的包
     */
    private Map<String, Package> mMapDownloadingPackages = new ConcurrentHashMap<String, Package>();

    /**
     * 取消当前所有下载任务
     */
    public void cancel() {
        // Only this method sets the flag, and nothing resets it. The pool is shut down, so later
        // packages never start and later results are ignored.
        mIsCanceled = true;

        // Each fetcher is cancelled whatever its package state, unlike cancel(String), which
        // cancels fetchers only for packages already in progress.
        for (Package p : mMapDownloadingPackages.values()) {
            for (ItemWrapper wrapper : p.wrappers) {
                wrapper.downloader.cancel();
            }
        }
        mMapDownloadingPackages.clear();
        // After this, posted package runnables return early on mIsCanceled, so nothing is
        // submitted to the stopped pool.
        mTheadPool.shutdownNow();
    }

    /**
     * 按下载包的标识取消下载包中的所有下载任务
     */
    public void cancel(String id) {
        if (!TextUtils.isEmpty(id)) {
            Package p = mMapDownloadingPackages.get(id);
            if (p != null) {
                // A package whose posted runnable has not run yet has no running fetchers;
                // removing it from the map is enough, because that runnable checks the map before
                // starting.
                if (p.state == DownloadState.DOING) {
                    for (ItemWrapper wrapper : p.wrappers) {
                        wrapper.downloader.cancel();
                    }
                }
                mMapDownloadingPackages.remove(id);
            }
        }
    }

    /**
     * 过滤重复下载任务
     */
    private List<DownloadItem> filterRepeat(List<DownloadItem> items) {
        // Items are keyed by id, so a later duplicate replaces an earlier one, and the order
        // follows HashMap iteration: [a, b, a'] becomes two items, a' and b, in no set order.
        Map<String, DownloadItem> map = new HashMap<String, DownloadItem>();
        for (DownloadItem it : items) {
            map.put(it.id, it);
        }
        List<DownloadItem> list = new ArrayList<DownloadItem>();
        list.addAll(map.values());

        return list;
    }

    /**
     * 下载包含单个下载任务的单元
     */
    public void download(String id, DownloadItem item, OnResultListener listener) {
        List<DownloadItem> items = new ArrayList<BitmapDownloader.DownloadItem>();
        items.add(item);
        Package p = pack(id, items, listener);
        downloadPackage(p);
    }

    /**
     * 下载包含单个下载任务的单元
     */
    public void download(DownloadItem item, OnResultListener listener) {
        String id = generateUniqueId();
        download(id, item, listener);
    }

    /**
     * 下载包含多个下载任务的单元
     */
    public void download(List<DownloadItem> items, OnResultListener listener) {
        String id = generateUniqueId();
        download(id, items, listener);
    }

    /**
     * 下载包含多个下载任务的单元，并提供监听器；传入的列表会被替换为去重后的任务
     * @param id 下载包的标识
     * @param items 下载任务列表
     * @param listener 下载监听器
     */
    public void download(String id, List<DownloadItem> items, OnResultListener listener) {
        List<DownloadItem> tempList = filterRepeat(items);
        // The caller's list is rewritten in place with the same DownloadItem objects that get
        // packed, so the caller can read each result from them afterwards.
        items.clear();
        items.addAll(tempList);
        Package p = pack(id, tempList, listener);
        downloadPackage(p);
    }

    /**
     * 将下载包注册到下载列表中
     */
    private void downloadPackage(final Package pkg) {
        // A package whose id is already registered is dropped, and the listener passed with it is
        // never called.
        if (!mMapDownloadingPackages.containsKey(pkg.id)) {
            mMapDownloadingPackages.put(pkg.id, pkg);
            // new Handler() binds to the calling thread's looper, so download must run on a thread
            // with a looper, and the work starts on a later pass of that loop.
            Handler handler = new Handler();
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // The identity check skips a package that was cancelled by id, or replaced
                    // under the same id, between posting and running.
                    if (mIsCanceled || mMapDownloadingPackages.get(pkg.id) != pkg) {
                        return;
                    }

                    pkg.state = DownloadState.DOING;
                    for (ItemWrapper wrapper : pkg.wrappers) {
                        wrapper.state = DownloadState.DOING;
                    }
                    doDownload(pkg);
                }
            });
        }
    }

    /**
     * 执行下载任务
     */
    private void doDownload(final Package pkg) {
        for (final ItemWrapper wrapper : pkg.wrappers) {

            // The observer is attached before the fetcher is submitted, so no result can arrive
            // without one.
            wrapper.downloader.setOnResultObserver(new BitmapFetcher.OnResultObserver() {

                @Override
                public void onSuccess(String id, Bitmap bitmap) {
                    // Each callback writes only its own wrapper and item, then recounts the whole
                    // package.
                    wrapper.state = DownloadState.OK;
                    wrapper.item.result = bitmap;
                    checkPackage(pkg);
                }

                @Override
                public void onFailed(String id) {
                    Log.d(TAG, "onFailed "+ id);
                    wrapper.state = DownloadState.FAILED;
                    wrapper.item.result = null;
                    checkPackage(pkg);
                }
            });

            // submit takes the fetcher itself as the pool task.
            mTheadPool.submit(wrapper.downloader);
        }
        // An empty package submits nothing, so it is checked once here; with zero items okCount
        // equals totalCount at 0, and the listener gets success.
        if (pkg.wrappers.isEmpty()) {
            checkPackage(pkg);
        }
    }

    /**
     * 检查下载结果并通知
     */
    private void checkPackage(Package pkg) {
        // After a global cancel no listener is called.
        if (mIsCanceled) {
            // all canceled, package is invalid. do nothing
            return;
        }
        int totalCount = pkg.wrappers.size();
        int okCount = 0;
        int failedCount = 0;
        int doingCount = 0;
        for (ItemWrapper wrapper : pkg.wrappers) {
            if (wrapper.state == DownloadState.OK) {
                okCount++;
            }
            if (wrapper.state == DownloadState.FAILED) {
                failedCount++;
            }
            if (wrapper.state == DownloadState.DOING) {
                doingCount++;
            }
        }

        // Example: three items at OK, FAILED, DOING give doingCount 1, so nothing happens; once
        // the last turns OK, doingCount is 0 and okCount 2 differs from 3, so onComplete(id,
        // false) is sent.
        if (doingCount == 0) { // download complete
            if (okCount == totalCount) {
                pkg.state = DownloadState.OK;
                if (pkg.listener != null) {
                    pkg.listener.onComplete(pkg.id, true);
                }
                mMapDownloadingPackages.remove(pkg.id);
            } else {
                pkg.state = DownloadState.FAILED;
                if (pkg.listener != null) {
                    pkg.listener.onComplete(pkg.id, false);
                }
                mMapDownloadingPackages.remove(pkg.id);
            }
        }
    }

    /**
     * 下载任务单元,由id和uri组成，与配置一起决定该任务单元下载出来的对象。
     */
    public static class DownloadItem {
        public String id;
        public String uri;
        /**
         * Set to the bitmap on success and to null on failure.
         */
        public Bitmap result;
        public BitmapFetcher.Config config;

        public DownloadItem(String id, String uri) {
            this.id = id;
            this.uri = uri;
        }
    }

    /**
     * 抽象下载包的内部类
     */
    private static class Package {
        public String id;
        public List<ItemWrapper> wrappers;
        public DownloadState state;
        public OnResultListener listener;
    }

    /**
     * 抽象下载包中的下载单元内部类
     */
    private class ItemWrapper {
        /**
         * Moves from INVALID to DOING when the package starts, then to OK or FAILED from the
         * fetcher callback.
         */
        public DownloadState state;
        public BitmapFetcher downloader;
        public DownloadItem item;

    }

    /**
     * 提醒单个下载包完成的监听接口
     */
    public interface OnResultListener {
        /**
         * 通知下载包完成
         * @param id 下载包编码
         * @param result 是否成功完成
         */
        public void onComplete(String id, boolean result);
    }

}
