/*
 * Loads sticker templates from a bundled JSON asset, from saved preferences and from downloaded
 * zip files, unpacks them to disk, and turns a remote template into a local one with its frame and
 * mask bitmaps loaded. Slow work (unzipping, JSON parsing, bitmap loading) runs in order on one
 * background thread. Each result comes back as a Message to a Handler, which calls the matching
 * listener on the thread that created the singleton. Bitmap paths depend on the template that was
 * converted last (mCurrentTemplateRemote) and on a timer started when the singleton is built. That
 * timer picks which animation frame is loaded.
 */
package com.in66.inchat.delegate.sticker.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.in66.inchat.delegate.common.ChatFolder;
import com.in66.inchat.lib.base.BaseApplication;
import com.bellaza.lib.cityparty.business.store.SharePreferenceStore;
import com.in66.inchat.lib.store.download.SingleFileDownloader;
import com.in66.inchat.lib.store.log.LogRecorder;
import com.bellaza.imageprocessor.sticker.calculate.BeanMask;
import com.bellaza.imageprocessor.sticker.calculate.BeanMaskRemote;
import com.bellaza.imageprocessor.sticker.calculate.BeanSticker;
import com.bellaza.imageprocessor.sticker.calculate.BeanStickerElementRemote;
import com.bellaza.imageprocessor.sticker.calculate.BeanStickerTemplateLocal;
import com.bellaza.imageprocessor.sticker.calculate.BeanStickerTemplateRemote;
import com.bellaza.imageprocessor.sticker.calculate.BeanStickerTemplateRemoteList;
import com.bellaza.imageprocessor.sticker.impl.StickerConvert;
import com.bellaza.imageprocessor.sticker.interfaces.ILocalAction;
import com.bellaza.imageprocessor.sticker.interfaces.ILocalDataListener;
import com.bellaza.imageprocessor.sticker.interfaces.IPreparedListener;
import com.bellaza.imageprocessor.sticker.interfaces.IRequestListener;
import com.bellaza.imageprocessor.sticker.interfaces.IZipAction;
import com.bellaza.imageprocessor.sticker.manager.BitmapManager;
import com.bellaza.infashion.lib.util.BitmapUtil;
import com.bellaza.infashion.lib.util.FileUtil;
import com.bellaza.infashion.lib.util.ZipUtil;
import com.bellaza.infashion.lib.util.in.ImageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton that implements both the zip download/unzip actions and the local asset
 * parsing action; all of its state lives in the one instance returned by getInstance.
 */
public class StickerManager2 implements IZipAction, ILocalAction {

    /**
     * SharedPreferences file name and key under which the template list is stored as one JSON
     * string.
     */
    private static final String PREFERENCE = "com.in66.chat.stickertemplate";
    private static final String KEY = "stickertemplate";
    private static StickerManager2 sInstance;
    private SharePreferenceStore mSpStore;
    /**
     * Lazily filled cache for getPreference; savePreference writes back whatever this holds.
     */
    private BeanStickerTemplateRemoteList mTemplateList;
    /**
     * Single-thread executor, so conversion, unzip and asset-parsing tasks run one at a time in
     * the order they were submitted.
     */
    private ExecutorService mExecutorService;
    private Context mContext;
    private UIHandler mUIHandler;
    /**
     * Started once in the constructor; its elapsed time picks the current animation frame for
     * every element bitmap path.
     */
    private StickerTimer mTimer;
    private BitmapManager mBitmapManager;
    /**
     * Template whose name and version form the directory prefix for bitmap paths; written by the
     * conversion task and read under the same lock by getElementPathPre.
     */
    private BeanStickerTemplateRemote mCurrentTemplateRemote;

    private StickerManager2() {

        // The application context is used rather than a caller's context, so the singleton keeps
        // no reference to an Activity.
        mContext = BaseApplication.getInstance();
        mSpStore = new SharePreferenceStore(mContext, PREFERENCE);
        mExecutorService = Executors.newSingleThreadExecutor();
        // The Handler is created on whichever thread first calls getInstance, so all listener
        // callbacks are delivered on that thread's Looper.
        mUIHandler = new UIHandler();
        mTimer = new StickerTimer();
        mTimer.start();
        mBitmapManager = new BitmapManager();
    }

    /**
     * Measures time since start() and expresses it as a count of whole periods of a given length.
     */
    public static class StickerTimer {

        private long startTime;

        public void start() {
            startTime = System.currentTimeMillis();
        }

        /**
         * Integer division gives how many complete periods have passed, e.g. 2500 ms elapsed with
         * duration 100 returns 25; a duration of zero would throw ArithmeticException.
         */
        public long segmentSize(int duration) {
            return (System.currentTimeMillis() - startTime) / duration;
        }
    }

    /**
     * Double-checked lazy creation; the first caller's thread decides which Looper the Handler
     * uses.
     */
    public static StickerManager2 getInstance() {
        if (sInstance == null) {
            synchronized (StickerManager2.class) {
                if (sInstance == null) {
                    sInstance = new StickerManager2();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the cached list, or parses the stored JSON on first use; returns null without
     * caching when nothing has been stored, so a later call will read the preference again.
     */
    public BeanStickerTemplateRemoteList getPreference() {
        if (mTemplateList == null) {
            String json = mSpStore.getString(KEY, "");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            mTemplateList = JSON.parseObject(json, BeanStickerTemplateRemoteList.class);
        }
        return mTemplateList;
    }

    /**
     * Serializes the cached list into preferences and reports false only if fastjson throws
     * JSONException during serialization.
     */
    public boolean savePreference() {
        boolean succ = false;
        try {
            String json = JSON.toJSONString(mTemplateList);
            mSpStore.putString(KEY, json);
            succ = true;
        } catch (JSONException e) {

        }
        return succ;
    }

    /**
     * Synchronous unzip used by the unzip task. It returns false when either path is empty or
     * extraction throws. On failure the partly written target folder is deleted, so a later
     * existence check does not mistake it for a finished unpack.
     */
    public boolean unzipSingle(String zipPath, String unzipPath) {
        boolean succ = true;
        if (!TextUtils.isEmpty(zipPath) && !TextUtils.isEmpty(unzipPath)) {
            try {
                ZipUtil.unzip(zipPath, unzipPath);
            } catch (Exception e) {
                FileUtil.deleteFolder(unzipPath, true);
                // The full stack trace is captured as text so the log recorder can store it with a
                // timestamp.
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                printWriter.close();
                String exceptionStr = writer.toString();
                LogRecorder.instance().recordWidthTime("unzipSingle Exception" + "\n" + exceptionStr);
                succ = false;
            }
        } else {
            LogRecorder.instance().recordWidthTime("zipPath is null");
            succ = false;
        }
        return succ;
    }

    /**
     * Template list parsed from the asset JSON by parseAssets; getDefaultSticker reads from it by
     * index.
     */
    private BeanStickerTemplateRemoteList item;

    /**
     * Converts the asset template at the given index. If the assets have not been parsed yet or
     * the index is past the end, the listener gets null at once on the calling thread; otherwise
     * conversion runs on the executor. The unzip path uses from, which parseAssets sets to 1.
     */
    public void getDefaultSticker(int position, StickerConvert listener) {
        if (item == null || item.templates == null || item.templates.size() <= position) {
            listener.convertTo(null);
        } else {
            BeanStickerTemplateRemote remote = item.templates.get(position);
            String unzipPath = StickerManager2.generateStickerUnZipPathExt(String.valueOf(remote.from), String.valueOf(remote.url));
            convertRemoteToLocal(remote, unzipPath, listener);
        }
    }

    /**
     * Reads a UTF-8 asset and joins its lines with no separator, which is enough for JSON; on an
     * IOException it returns whatever was read before the failure, trimmed, and that text may be
     * empty.
     */
    private String getFromAssets(String fileName) {
        StringBuilder builder = new StringBuilder();
        try {
            InputStreamReader inputReader = new InputStreamReader(mContext.getAssets().open(fileName), "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
            }
            bufReader.close();
            inputReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return builder.toString().trim();
    }

    /**
     * Runs on the executor. Each template gets from = 1 and a type bitmask. Templates with
     * elements or masks have their zip copied out of assets/stickers/ into their unzip folder,
     * unless that folder already exists. The parsed list is then posted as local-data success.
     */
    private void parseAssets(String json) throws IOException {
        item = JSON.parseObject(json, BeanStickerTemplateRemoteList.class);    //fastJson  ==> data analysis
        if (item != null && item.templates != null) {
            int len = item.templates.size();
            boolean hasStickerBitmap;
            boolean hasMaskBitmap;
            for (int i = 0; i < len; i++) {
                // A template counts as having stickers or masks only when the list exists and is
                // non-empty; an empty list is treated like a missing one.
                hasStickerBitmap = (item.templates.get(i).elements != null && item.templates.get(i).elements.size() > 0);
                hasMaskBitmap = (item.templates.get(i).mask != null && item.templates.get(i).mask.size() > 0);
                if (!hasStickerBitmap && !hasMaskBitmap) {
                    //nearly filter
                    item.templates.get(i).type = 0;
                    item.templates.get(i).from = 1;
                } else {
                    item.templates.get(i).type = getTypeHex(item.templates.get(i));
                    item.templates.get(i).from = 1;

                    // unpack the bundled zip from assets unless it is already unpacked
                    String json_String = String.valueOf(item.templates.get(i).url);
                    String unzipPath = StickerManager2.generateStickerUnZipPathExt(String.valueOf(item.templates.get(i).from), json_String);
                    // Skipping existing folders makes repeated calls cheap; since failed unzips
                    // delete their folder, a failed template is tried again next time.
                    if (!fileIsExists(unzipPath)) {
                        try {
                            ZipUtil.unZipFromAssets(mContext, StickerManager2.ASSET_ZIP_PRE + json_String, unzipPath, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            FileUtil.deleteFolder(unzipPath, true);
                        }

                    }
                }
            }
            // This success message is posted even if some template failed to unzip; those failures
            // only show up later, when conversion cannot load their bitmaps.
            Message msg = Message.obtain();
            msg.what = CODE_LOCAL_DATA_SUCCESS;
            msg.obj = item;
            mUIHandler.sendMessage(msg);
        }

    }

    /**
     * Asset directory prefix prepended to a template's url to find its bundled zip.
     */
    public static final String ASSET_ZIP_PRE = "stickers/";

    /**
     * Turns the result codes into listener calls. Convert and unzip results carry their own
     * listener in msg.obj, while request and local-data results go to listeners stored here, which
     * clear() can detach.
     */
    private static class UIHandler extends Handler {

        private IRequestListener mRequestListener;
        private ILocalDataListener mLocalDataListener;

        public UIHandler() {
            super();
        }

        public void setRequestListener(IRequestListener listener) {
            mRequestListener = listener;
        }

        public void setLocalDataListener(ILocalDataListener listener) {
            mLocalDataListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_CONVERT_SUCCESS:
                    StickerConvert listenerConvertSuccess = (StickerConvert) msg.obj;
                    // On success the converted template was already attached to the StickerConvert
                    // by the background task, so it is read back here on the handler's thread.
                    listenerConvertSuccess.convertTo(listenerConvertSuccess.getLocal());
                    break;
                case CODE_CONVERT_FAILED:
                    StickerConvert listenerConvertFailed = (StickerConvert) msg.obj;
                    if (listenerConvertFailed != null) {
                        listenerConvertFailed.convertTo(null);
                    }
                    break;
                case CODE_REQUEST_SUCCESS:
                    if (mRequestListener != null) {
                        mRequestListener.onSuccess((BeanStickerTemplateRemoteList) msg.obj);
                    }
                    break;
                case CODE_REQUEST_FAILED:
                    if (mRequestListener != null) {
                        mRequestListener.onFailed();
                    }
                    break;
                case CODE_UNZIP_SUCCESS:
                    IPreparedListener listenerUnzipSuccess = (IPreparedListener) msg.obj;
                    listenerUnzipSuccess.onZipped(CODE_UNZIP_SUCCESS);
                    break;
                case CODE_UNZIP_FAILED:
                    IPreparedListener listenerUnzipFailed = (IPreparedListener) msg.obj;
                    listenerUnzipFailed.onZipped(CODE_UNZIP_FAILED);
                    break;
                case CODE_LOCAL_DATA_SUCCESS:
                    if (mLocalDataListener != null) {
                        mLocalDataListener.onLocalDataFetched(true, (BeanStickerTemplateRemoteList) msg.obj);
                    }
                    break;
                case CODE_LOCAL_DATA_FAILED:
                    if (mLocalDataListener != null) {
                        mLocalDataListener.onLocalDataFetched(false, null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a BeanStickerTemplateLocal on the executor. It copies the template fields, maps each
     * element to a BeanSticker with its current frame bitmap, and maps each mask to a BeanMask
     * with its first bitmap. It then posts success, or failure after deleting unzipPath.
     */
    public void convertRemoteToLocal(final BeanStickerTemplateRemote remote, final String unzipPath, final StickerConvert listener) {

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // Record this template when the task runs, because getElementPathPre reads it
                // while the paths are built.
                synchronized (StickerManager2.this) {
                    // Must be set before any path is built, because getElementBitmapPath and
                    // getMaskBitmapPath read the directory name and version from this field.
                    mCurrentTemplateRemote = remote;
                }
                BeanStickerTemplateLocal local = new BeanStickerTemplateLocal();
                local.id = remote.id;
                local.url = remote.url;
                local.distort = remote.distort;
                local.filter = remote.filter;
                local.type = remote.type;
                local.from = remote.from;
                local.name = remote.name;

                boolean isBitmapMakeError = false;

                if (remote.elements != null && remote.elements.size() > 0) {
                    // The flag starts as failed for the elements and is cleared once any one
                    // element bitmap is valid; e.g. three elements with only the second loading
                    // still count as success.
                    isBitmapMakeError = true;
                    int len = remote.elements.size();
                    local.amount = len;
                    local.stickers = new BeanSticker[len];
                    BeanSticker localItem;
                    BeanStickerElementRemote remoteItem;
                    for (int i = 0; i < len; i++) {
                        localItem = new BeanSticker();
                        remoteItem = remote.elements.get(i);
                        localItem.pointId = remoteItem.point;
                        localItem.alignX = remoteItem.alignx;
                        localItem.alignY = remoteItem.aligny;
                        localItem.sw = remoteItem.sw;
                        localItem.sh = remoteItem.sh;
                        localItem.scale = remoteItem.scale;
                        localItem.rotation = remoteItem.rotate;
                        localItem.w = remoteItem.w;
                        localItem.h = remoteItem.h;
                        localItem.type = remoteItem.type;
                        localItem.duration = remoteItem.duration;
                        localItem.id = remoteItem.id;
                        localItem.path = remoteItem.path;
                        localItem.size = remoteItem.size;
                        localItem.suffix = remoteItem.suffix;
                        localItem.rolltype = remoteItem.rolltype;

                        String elementBitmapPath = getElementBitmapPath(unzipPath, localItem);

                        localItem.originBitmap = mBitmapManager.getBitmap(elementBitmapPath);

                        if (isBitmapMakeError) {
                            if (BitmapUtil.checkBitmapValid(localItem.originBitmap)) {
                                isBitmapMakeError = false;
                            }
                        }

                        local.stickers[i] = localItem;
                    }
                }

                if (remote.mask != null && remote.mask.size() > 0) {
                    // The flag is set to failed again here, so for a template that has masks the
                    // outcome depends on whether at least one mask bitmap is valid, whatever the
                    // elements gave.
                    isBitmapMakeError = true;
                    int len = remote.mask.size();
                    local.masks = new BeanMask[len];
                    BeanMask localItem;
                    BeanMaskRemote remoteItem;
                    for (int i = 0; i < len; i++) {
                        localItem = new BeanMask();
                        remoteItem = remote.mask.get(i);
                        localItem.suffix = remoteItem.suffix;
                        localItem.alpha = remoteItem.alpha;
                        localItem.path = remoteItem.path;
                        localItem.uvpoints = remoteItem.uvpoints;
                        localItem.pointnum = remoteItem.pointnum;

                        String maskBitmapPath = getMaskBitmapPath(unzipPath, localItem);

                        localItem.originBitmapMask = mBitmapManager.getBitmap(maskBitmapPath);

                        if (isBitmapMakeError) {
                            if (BitmapUtil.checkBitmapValid(localItem.originBitmapMask)) {
                                isBitmapMakeError = false;
                            }
                        }

                        local.masks[i] = localItem;
                    }
                }

                Message msg = Message.obtain();
                // A template with neither elements nor masks keeps the flag false and is reported
                // as a success with no bitmaps.
                if (isBitmapMakeError) {
                    msg.what = StickerManager2.CODE_CONVERT_FAILED;

                    // The unpacked folder is deleted so that parseAssets or a new download unpacks
                    // it fresh instead of reusing files that could not be decoded.
                    FileUtil.deleteFolder(unzipPath, true);
                } else {
                    // The result is handed over through the listener object itself; the message
                    // only carries the listener back to the handler thread.
                    listener.setLocal(local);
                    msg.what = StickerManager2.CODE_CONVERT_SUCCESS;
                }
                msg.obj = listener;
                mUIHandler.sendMessage(msg);

            }
        };
        mExecutorService.execute(runnable);

    }

    /**
     * Reloads each sticker's bitmap for the current timer position, which advances the animation
     * frame. Paths are built from mCurrentTemplateRemote's name and version, so they match this
     * template only if it was also the last one converted.
     */
    public synchronized void switchBitmap(BeanStickerTemplateLocal local) {
        if (local != null) {
            if (local.stickers != null) {
                String unzipPath = StickerManager2.generateStickerUnZipPathExt(String.valueOf(local.from), String.valueOf(local.url));
                int len = local.stickers.length;
                for (int i = 0; i < len; i++) {
                    BeanSticker localItem;
                    localItem = local.stickers[i];
                    String elementBitmapPath = getElementBitmapPath(unzipPath, localItem);
                    localItem.originBitmap = mBitmapManager.getBitmap(elementBitmapPath);
                    local.stickers[i] = localItem;
                }
            }
        }
    }

    /**
     * Reloads each mask bitmap; since getMaskBitmapPath always picks frame 000, this gives the
     * same file again, but the bitmap is fetched from the BitmapManager once more.
     */
    public synchronized void switchBitmapMask(BeanStickerTemplateLocal local) {
        if (local != null) {
            if (local.masks != null) {
                String unzipPath = StickerManager2.generateStickerUnZipPathExt(String.valueOf(local.from), String.valueOf(local.url));
                int len = local.masks.length;
                for (int i = 0; i < len; i++) {
                    BeanMask localItem;
                    localItem = local.masks[i];
                    String maskBitmapPath = getMaskBitmapPath(unzipPath, localItem);
                    localItem.originBitmapMask = mBitmapManager.getBitmap(maskBitmapPath);
                    local.masks[i] = localItem;
                }
            }
        }
    }

    /**
     * Picks the frame file as elapsed periods modulo the frame count. The (int) cast applies to
     * segmentSize before the modulo. For example, 25 periods with size 10 gives index 5, which
     * gives unzipPath/name/vVERSION/path/005.suffix.
     */
    public String getElementBitmapPath(String unzipPath, BeanSticker localItem) {
        long segmentSize = mTimer.segmentSize(localItem.duration);
        int size = localItem.size;
        String sep = File.separator;
        String path = getElementPathPre(unzipPath) + localItem.path + sep;
        // Frame files are named with three zero-padded digits, so the index must stay below 1000
        // to match that pattern.
        String numberFormat = String.format(Locale.US, "%03d", (int) segmentSize % size);
        return path + numberFormat + "." + localItem.suffix;
    }

    /**
     * Masks are not animated here: the index is fixed at 0, so the file is always 000 with the
     * mask's suffix.
     */
    public String getMaskBitmapPath(String unzipPath, BeanMask localItem) {
        int maskBitmapIndex = 0;
        String sep = File.separator;
        String path = getElementPathPre(unzipPath) + localItem.path + sep;
        String numberFormat = String.format(Locale.US, "%03d", maskBitmapIndex);
        return path + numberFormat + "." + localItem.suffix;
    }

    /**
     * Builds unzipPath/name/vversion/ from the current template; it reads that template under the
     * same lock as the conversion task and the switch methods, so a path never mixes two
     * templates' names and versions.
     */
    private String getElementPathPre(String unzipPath) {
        synchronized (this) {
            StringBuilder builder = new StringBuilder();
            String sep = File.separator;
            builder.append(unzipPath);
            builder.append(sep);
            builder.append(mCurrentTemplateRemote.name);
            builder.append(sep);
            builder.append("v");
            builder.append(mCurrentTemplateRemote.version);
            builder.append(sep);
            return builder.toString();
        }

    }

    /**
     * Result codes. The handler acts on request, unzip, local-data and convert codes, while the
     * download codes are passed straight to IPreparedListener.onDownloaded.
     */
    public static final int CODE_REQUEST_SUCCESS = 0;
    public static final int CODE_REQUEST_FAILED = 1;
    public static final int CODE_DOWNLOAD_SUCCESS = 2;
    public static final int CODE_DOWNLOAD_FAILED = 3;
    public static final int CODE_UNZIP_SUCCESS = 4;
    public static final int CODE_UNZIP_FAILED = 5;
    public static final int CODE_LOCAL_DATA_SUCCESS = 6;
    public static final int CODE_LOCAL_DATA_FAILED = 7;
    public static final int CODE_CONVERT_SUCCESS = 8;
    public static final int CODE_CONVERT_FAILED = 9;

    /**
     * Zip file location: the paster-live folder plus sl_, the template type, an underscore, the
     * URL-derived name, and .zip.
     */
    public static String generateStickerZipPathExt(String templateType, String url) {
        String sep = File.separator;
        StringBuilder builder = new StringBuilder();
        builder.append(ChatFolder.getFolderPasterLive());
        builder.append(sep);
        builder.append("sl_");
        builder.append(templateType);
        builder.append("_");
        builder.append(ImageUtils.getPasterMd5NameFromUrl(url, "", ""));
        builder.append(".zip");
        return builder.toString();
    }

    /**
     * Unzip folder for the same type and URL, named with sl_unzip_ instead of sl_ and without an
     * extension; asset templates use type 1 and downloaded ones type 0, so the two never share a
     * folder.
     */
    public static String generateStickerUnZipPathExt(String templateType, String url) {
        String sep = File.separator;
        StringBuilder builder = new StringBuilder();
        builder.append(ChatFolder.getFolderPasterLive());
        builder.append(sep);
        builder.append("sl_unzip_");
        builder.append(templateType);
        builder.append("_");
        builder.append(ImageUtils.getPasterMd5NameFromUrl(url, "", ""));
        return builder.toString();
    }

    /**
     * Reports whether the path exists as a file or directory; any exception, such as the
     * NullPointerException from new File(null), gives false.
     */
    public static boolean fileIsExists(String strFile) {
        boolean succ = false;
        try {
            File f = new File(strFile);
            if (f.exists()) {
                succ = true;
            }

        } catch (Exception e) {
            succ = false;
        }
        return succ;
    }

    /**
     * Packs four flags into a 4-bit number, from the highest bit down: filter, distort, sticker,
     * mask. For example, a template with a filter and elements gives the binary string 1010, so 10
     * is returned.
     */
    private int getTypeHex(BeanStickerTemplateRemote item) {
        boolean hasDistort = false;
        boolean hasSticker = false;
        boolean hasMask = false;
        boolean hasFilter = false;
        if (!TextUtils.isEmpty(item.distort)) {
            hasDistort = true;
        }
        if (item.elements != null && item.elements.size() > 0) {
            hasSticker = true;
        }
        if (item.mask != null && item.mask.size() > 0) {
            hasMask = true;
        }
        if (!TextUtils.isEmpty(item.filter)) {
            hasFilter = true;
        }

        // Each flag adds one binary digit, so Integer.valueOf with radix 2 gives a value from 0 to
        // 15.
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(hasFilter ? 1 : 0));
        sb.append(String.valueOf(hasDistort ? 1 : 0));
        sb.append(String.valueOf(hasSticker ? 1 : 0));
        sb.append(String.valueOf(hasMask ? 1 : 0));
        return Integer.valueOf(sb.toString(), 2);
    }

    /**
     * True when the bit at the given position is set; e.g. rule(10, 1) masks 2, shifts it to 1 and
     * returns true, while rule(10, 0) returns false.
     */
    private static boolean rule(int hex, int position) {
        return ((hex & (1 << position)) >> position) == 1;
    }

    /**
     * The bit positions here must match the digit order in getTypeHex: filter 3, distort 2,
     * sticker 1, mask 0.
     */
    public static boolean hasDistort(int type) {
        return rule(type, 2);
    }

    public static boolean hasSticker(int type) {
        return rule(type, 1);
    }

    public static boolean hasMask(int type) {
        return rule(type, 0);
    }

    public static boolean hasFilter(int type) {
        return rule(type, 3);
    }

    @Override
    public void downloadZip(final String url, String id, final String zipLocalPath, final IPreparedListener listener) {
        new SingleFileDownloader(mContext).download(id, url, zipLocalPath, new SingleFileDownloader.OnResultObserver() {

            @Override
            public void onProgress(String id, float progress) {

            }

            @Override
            public void onSuccess(String id) {
                listener.onDownloaded(CODE_DOWNLOAD_SUCCESS);
                // The unzip target is computed from the URL, not from zipLocalPath, so it matches
                // what generateStickerUnZipPathExt gives later for a remote template with from 0.
                String unzipPath = StickerManager2.generateStickerUnZipPathExt(String.valueOf(0), url);
                unzip(zipLocalPath, unzipPath, listener);
            }

            @Override
            public void onFailed(String id) {
                listener.onDownloaded(CODE_DOWNLOAD_FAILED);
            }
        });
    }

    @Override
    public void unzip(final String zipLocalPath, final String unzipLocalPath, final IPreparedListener listener) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                boolean succ;
                Message msg = Message.obtain();
                succ = unzipSingle(zipLocalPath, unzipLocalPath);
                if (succ) {
                    msg.what = StickerManager2.CODE_UNZIP_SUCCESS;
                } else {
                    msg.what = StickerManager2.CODE_UNZIP_FAILED;
                }
                msg.obj = listener;
                mUIHandler.sendMessage(msg);
            }
        };
        mExecutorService.execute(runnable);
    }

    @Override
    public void parseFromAssets(String assetName, ILocalDataListener listener) {
        mUIHandler.setLocalDataListener(listener);
        final String json = getFromAssets(assetName);
        if (!TextUtils.isEmpty(json)) {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        parseAssets(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = CODE_LOCAL_DATA_FAILED;
                        mUIHandler.sendMessage(msg);
                    }
                }
            };
            mExecutorService.execute(runnable);
        } else {
            Message msg = Message.obtain();
            msg.what = CODE_LOCAL_DATA_FAILED;
            mUIHandler.sendMessage(msg);
        }
    }

    /**
     * Detaches only the stored request and local-data listeners, so their pending messages are
     * dropped. Convert and unzip results still reach the listeners carried in their messages.
     */
    public void clear() {

        if (mUIHandler != null) {
            mUIHandler.setLocalDataListener(null);
            mUIHandler.setRequestListener(null);
        }
    }

}
