/*
 * Keeps one shared manager that reads a template list from an app asset, marks each entry as
 * packaged, and unpacks template archives from assets into the app's private files directory on a
 * single background thread. Load requests find a template by index or id, store it as the shared
 * current template, and report back through a listener wrapper that either posts to the main
 * looper or calls the listener directly on the worker thread. Once a template is unpacked, frame
 * file paths for its elements are built from the current template and a timer started in init, so
 * each call picks the frame for the elapsed time. init must run before anything that uses the
 * context, handler, timer or list.
 */
package com.in66.inchat.delegate.sticker.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bellaza.imageprocessor.sticker.calculate.BeanSticker;
import com.bellaza.imageprocessor.sticker.calculate.BeanStickerElementRemote;
import com.bellaza.imageprocessor.sticker.calculate.BeanStickerTemplateLocal;
import com.bellaza.imageprocessor.sticker.calculate.BeanStickerTemplateRemote;
import com.bellaza.imageprocessor.sticker.calculate.BeanStickerTemplateRemoteList;
import com.bellaza.imageprocessor.sticker.manager.BitmapManager;
import com.bellaza.imageprocessor.sticker.manager.DefaultStickerExtracter;
import com.bellaza.imageprocessor.sticker.manager.FileUtil;
import com.bellaza.imageprocessor.sticker.manager.StickerExtracter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StickerManager {

    private static final String TAG = StickerManager.class.getSimpleName();

    public static final String TEMPLATES_URL = "http://stickers.example/object01.json";
    /**
     * Asset name read by initTemplateList; its lines are joined and handed to
     * BeanTemplateHelper.jsonToBean.
     */
    public static final String TEMPLATES_JSON = "templates.json";
    /**
     * Relative folder appended to the files directory, or in the deprecated variant to external
     * storage or the cache directory.
     */
    public static final String IN_VIDEO_PATH_STICKER = "InVideo/.stickers";
    /**
     * Asset folder holding one archive per template, named "<name>.zip".
     */
    public static final String TEMPLATES_ZIP_FILE = "stickers";

    /**
     * Values stored in each template's status field: initTemplateList sets ZIP_DOWNLOADED on every
     * entry and the unzip handlers move entries to UNZIP_OK; IDLE and NEED_UPDATE come only from
     * getTemplateStatusById for an unknown id and from the deprecated SD card scan.
     */
    public static final int TEMPLATE_IDLE = 0;
    public static final int TEMPLATE_ZIP_DOWNLOADED = 1;
    public static final int TEMPLATE_NEED_UPDATE = 2;
    public static final int TEMPLATE_UNZIP_OK = 3;

    /**
     * Negative codes passed to StickerLoadListener.onFailed.
     */
    public static final int LOAD_ERROR_TEMPLATE_ID_ERROR = -1;
    public static final int LOAD_ERROR_DOWNLOAD_ERROR = -2;
    public static final int LOAD_ERROR_EXTRACT_ERROR = -3;

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed object.
     */
    private static volatile StickerManager sInstance;

    private BeanStickerTemplateRemoteList mTemplateList;
    private Handler mHandler;
    private ExecutorService mThreadPool;
    /**
     * Recreated and restarted by every init call, which restarts frame counting from zero.
     */
    private StickerTimer mTimer;
    /**
     * Shared current template, null until a load finds its id; written by unZipOneTemplate, the
     * id-based load and getElementsBitmapsByItemId, and read by the path and bitmap methods,
     * mostly under synchronized(this).
     */
    private BeanStickerTemplateRemote mCurrentTemplateRemote;

    private boolean initialized;
    private Context mContext;
    private StickerExtracter mExtractor;
    private BitmapManager mBitmapManager;

    /**
     * The single-thread executor runs unzip jobs one at a time in submit order. Context, handler
     * and timer stay null until init.
     */
    public StickerManager() {
        mExtractor = new DefaultStickerExtracter();
        mBitmapManager = new BitmapManager();
        mThreadPool = Executors.newSingleThreadExecutor();
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two racing threads from each creating one.
     */
    public static StickerManager getInstance() {
        if (sInstance == null) {
            synchronized (StickerManager.class) {
                if (sInstance == null) {
                    sInstance = new StickerManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * initialized is cleared first and set true again only if the list parses, so a failed parse
     * leaves isInitialized false. The application context is kept so the shared instance holds no
     * shorter-lived context, and the handler is bound to the main looper for main-thread
     * callbacks.
     */
    public void init(Context context) {
        initialized = false;
        mContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
        initTemplateList();
        mTimer = new StickerTimer();
        mTimer.start();
        mCurrentTemplateRemote = null;
    }

    // 解压全部模板，解压在子线程处理
    public void unZipAllTemplate(final StickerLoadListener listener, boolean runInMainThread) {
        // A missing or empty list fails at once on the caller's thread without the wrapper, so
        // runInMainThread has no effect in that case.
        if (mTemplateList != null && mTemplateList.templates != null && mTemplateList.templates.size() > 0) {
            // With runInMainThread false the wrapper calls the listener directly from the worker,
            // so callbacks arrive on the executor thread.
            int threadMode = runInMainThread ? StickerLoadListenerWrapper.THREADMODE_MAIN_THREAD : StickerLoadListenerWrapper.THREADMODE_CUR_THREAD;
            // The wrapper is given id 0, so onCompleted reports 0 after all templates are
            // unpacked.
            TemplateUnZipAllExtractHandler templateUnZipAllExtractHandler = new TemplateUnZipAllExtractHandler(mTemplateList.templates, new StickerLoadListenerWrapper(0, listener, threadMode));
            mThreadPool.execute(templateUnZipAllExtractHandler);
        } else {
            listener.onFailed(LOAD_ERROR_DOWNLOAD_ERROR, "Json解析失败");
        }
    }

    /**
     * Sets the current template under the lock, then branches on its status: an unknown id and an
     * already unpacked template are answered on the calling thread at once, and only a packaged
     * template queues extraction.
     */
    private void unZipOneTemplate(final int templateId, final StickerLoadListener listener, boolean runInMainThread) {
        synchronized (this) {
            mCurrentTemplateRemote = getTemplateByItemId(templateId);

            if (mCurrentTemplateRemote == null) {
                listener.onFailed(LOAD_ERROR_TEMPLATE_ID_ERROR, "找不到对应模板");
            } else if (mCurrentTemplateRemote.status == TEMPLATE_ZIP_DOWNLOADED) {
                int threadMode = runInMainThread ? StickerLoadListenerWrapper.THREADMODE_MAIN_THREAD : StickerLoadListenerWrapper.THREADMODE_CUR_THREAD;
                TemplateUnZipOneExtractHandler templateUnZipOneExtractHandler = new TemplateUnZipOneExtractHandler(mCurrentTemplateRemote, new StickerLoadListenerWrapper(templateId, listener, threadMode));
                mThreadPool.execute(templateUnZipOneExtractHandler);
            } else if (mCurrentTemplateRemote.status == TEMPLATE_UNZIP_OK) {
                listener.onCompleted(templateId);
            }

        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * getFromAssets returns an empty or partial string on read failure; mTemplateList and
     * initialized then depend only on whether jsonToBean gives a non-null list. Every entry starts
     * as ZIP_DOWNLOADED, the status unZipOneTemplate needs before it queues extraction.
     */
    private void initTemplateList() {
        String json = getFromAssets(TEMPLATES_JSON);
        mTemplateList = BeanTemplateHelper.jsonToBean(json);
        if (mTemplateList != null) {
            for (BeanStickerTemplateRemote template : mTemplateList.templates) {
                template.status = TEMPLATE_ZIP_DOWNLOADED;
            }
            initialized = true;
        }
    }

    @Deprecated
    private void updateTemplateStatusSDCard() {
        for (BeanStickerTemplateRemote template : mTemplateList.templates) {
            if (dirExistedInSticker(getStickerUnZipPathSDCard(), template.name)) {
                if (dirExistedInSticker(getStickerUnZipPathSDCard(), template.name, "v" + String.valueOf(template.version))) {
                    template.status = TEMPLATE_ZIP_DOWNLOADED;
                } else {
                    template.status = TEMPLATE_NEED_UPDATE;
                }
            } else {
                template.status = TEMPLATE_IDLE;
            }
        }
    }

    /**
     * Checks the disk, not the status field. For name "cat" and version 2, the directory
     * <files>/InVideo/.stickers/cat/v2 must exist for UNZIP_OK. A missing template folder or a
     * missing version folder both give ZIP_DOWNLOADED, so a version bump triggers a fresh unpack.
     * An unknown id gives IDLE.
     */
    private int getTemplateStatusById(int templateId) {
        BeanStickerTemplateRemote template = getTemplateByItemId(templateId);
        if (template != null) {
            if (dirExistedInSticker(getStickerUnZipPath(), template.name)) {
                if (dirExistedInSticker(getStickerUnZipPath(), template.name, "v" + String.valueOf(template.version))) {
                    return TEMPLATE_UNZIP_OK;
                } else {
                    return TEMPLATE_ZIP_DOWNLOADED;
                }
            } else {
                return TEMPLATE_ZIP_DOWNLOADED;
            }
        } else {
            return TEMPLATE_IDLE;
        }
    }

    @Deprecated
    public void load(BeanStickerTemplateRemote template, final StickerLoadListener listener) {
        load(template, listener, true);
    }

    @Deprecated
    public void load(BeanStickerTemplateRemote template, final StickerLoadListener listener, final boolean runInMainThread) {
        load(template.id, listener, runInMainThread);
    }

    @Deprecated
    public void load(final int templateId, final StickerLoadListener listener) {
        load(templateId, listener, true);
    }

    /**
     * Only sets the current template and reports an unknown id with an empty message; it never
     * queues extraction and never calls onCompleted.
     */
    @Deprecated
    public void load(final int templateId, final StickerLoadListener listener, final boolean runInMainThread) {
        synchronized (this) {
            mCurrentTemplateRemote = getTemplateByItemId(templateId);
            if (mCurrentTemplateRemote == null) {
                listener.onFailed(LOAD_ERROR_TEMPLATE_ID_ERROR, "");
            }
        }
    }

    private void loadTemplateById(int templateId, final StickerLoadListener listener, boolean runInMainThread) {
        unZipOneTemplate(templateId, listener, runInMainThread);
    }

    /**
     * With three templates, index 3 fails because 2 < 3, and index 2 resolves to that entry's id
     * and goes through unZipOneTemplate.
     */
    public void loadTemplateByIndex(int templateIndex, final StickerLoadListener listener, boolean runInMainThread) {
        if (mTemplateList == null || mTemplateList.templates == null || (mTemplateList.templates.size() - 1) < templateIndex) {
            listener.onFailed(LOAD_ERROR_TEMPLATE_ID_ERROR, "贴纸列表读取失败");
        } else {
            int templateId = mTemplateList.templates.get(templateIndex).id;
            loadTemplateById(templateId, listener, runInMainThread);
        }
    }

    /**
     * Linear search returning the first entry with a matching id, or null when no list is loaded
     * or nothing matches.
     */
    public BeanStickerTemplateRemote getTemplateByItemId(int itemId) {
        if (mTemplateList == null || mTemplateList.templates == null) {
            return null;
        } else {
            for (BeanStickerTemplateRemote template : mTemplateList.templates) {
                if (template.id == itemId) {
                    return template;
                }
            }
        }
        return null;
    }

    /**
     * Returns null for an index at or past the end, or when no list is loaded.
     */
    public BeanStickerTemplateRemote getTemplateByIndex(int index) {
        if (mTemplateList == null || mTemplateList.templates == null || index >= mTemplateList.templates.size()) {
            return null;
        } else {
            return mTemplateList.templates.get(index);
        }
    }

    /**
     * Null until a load has found its template id.
     */
    public BeanStickerTemplateRemote getTemplate() {
        return mCurrentTemplateRemote;
    }

    /**
     * Also replaces the current template with the one for this id before reading its elements.
     */
    private Bitmap[] getElementsBitmapsByItemId(int id) {
        mCurrentTemplateRemote = getTemplateByItemId(id);
        Bitmap[] bitmaps = new Bitmap[mCurrentTemplateRemote.elements.size()];
        BeanStickerElementRemote elementRemote;
        for (int i = 0; i < bitmaps.length; i++) {
            elementRemote = mCurrentTemplateRemote.elements.get(i);
            String path = getElementPath(elementRemote.id);
            bitmaps[i] = mBitmapManager.getBitmap(path);
        }
        return bitmaps;
    }

    /**
     * Works on the current template, not on an index: it returns one bitmap per element in element
     * order, each loaded from the frame path for the present moment, or null when no template is
     * current. The nested lock in getElementPath is reentrant, so holding this lock here is
     * allowed.
     */
    public Bitmap[] getElementsBitmapsByIndex() {
        synchronized (this) {
            if (mCurrentTemplateRemote == null) {
                return null;
            } else {
                Bitmap[] bitmaps = new Bitmap[mCurrentTemplateRemote.elements.size()];
                BeanStickerElementRemote elementRemote;
                for (int i = 0; i < bitmaps.length; i++) {
                    elementRemote = mCurrentTemplateRemote.elements.get(i);
                    String path = getElementPath(elementRemote.id);
                    bitmaps[i] = mBitmapManager.getBitmap(path);
                }
                return bitmaps;
            }
        }
    }
    
    /**
     * Returns null when no template is current or none of its elements has this id. The frame is
     * chosen at call time, so repeated calls step through an animation's frames.
     */
    public String getElementPath(int id) {
        synchronized (this) {
            String elementPath = null;
            if (mCurrentTemplateRemote != null) {
                for (BeanStickerElementRemote elementRemote : mCurrentTemplateRemote.elements) {
                    if (id == elementRemote.id) {
                        elementPath = getElementBitmapPath(elementRemote);
                        break;
                    }
                }
            }
            return elementPath;
        }
    }

    /**
     * Example: duration 40 and 1000 ms since init give segment 25; with size 10 the index is 25 %
     * 10 = 5, giving "<prefix><path>/005.<suffix>". A duration of zero makes segmentSize throw
     * ArithmeticException, and a size of zero makes the modulo throw.
     */
    private String getElementBitmapPath(BeanStickerElementRemote elementRemote) {
        long segment = mTimer.segmentSize(elementRemote.duration);
        int size = elementRemote.size;
        String elementPath = getElementPathPre() + elementRemote.path + File.separator;
        int index = (int) segment % size;
        elementPath += String.format(Locale.US, "%03d", index);
        elementPath += "." + elementRemote.suffix;
        return elementPath;
    }

    /**
     * Builds <files>/InVideo/.stickers/<name>/v<version>/, the same folder getTemplateStatusById
     * checks and the unzip copy fills. The caller must have a current template.
     */
    private String getElementPathPre() {
        synchronized (this) {
            return (getStickerUnZipPath() + File.separator
                    + mCurrentTemplateRemote.name + File.separator
                    + "v" + mCurrentTemplateRemote.version + File.separator);
        }
    }

    /**
     * Returns the list held by the manager, not a copy, and null until init has parsed it.
     */
    public List<BeanStickerTemplateRemote> getRemoteTemplateList() {
        return (!initialized || mTemplateList == null) ? null : mTemplateList.templates;
    }

    @Deprecated
    private String getStickerUnZipPathSDCard() {
        File fileBase;
        boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDCardExist) {
            fileBase = Environment.getExternalStorageDirectory();
        } else {
            fileBase = mContext.getCacheDir();
        }
        return fileBase.getPath() + File.separator + IN_VIDEO_PATH_STICKER;
    }

    /**
     * App-private files directory, so it needs the context set by init.
     */
    private String getStickerUnZipPath() {
        return mContext.getFilesDir().getPath() + File.separator + IN_VIDEO_PATH_STICKER;
    }

    /**
     * Example: getFilePath("/a", "tmp", "cat") gives "/a/tmp/cat"; with no suffixes the base is
     * returned unchanged.
     */
    private String getFilePath(String fileBase, String... suff) {
        StringBuilder sb = new StringBuilder(fileBase);
        for (int i = 0; i < suff.length; i++) {
            sb.append(File.separator).append(suff[i]);
        }
        return sb.toString();
    }

    /**
     * True only for an existing directory, so a plain file at that path counts as absent.
     */
    private boolean dirExistedInSticker(String fileBase, String... suff) {
        File file = new File(getFilePath(fileBase, suff));
        return file.isDirectory();
    }

    /**
     * Lines are appended without separators, so line breaks are dropped. On an IOException the
     * text read so far is returned trimmed, which may be empty.
     */
    public String getFromAssets(String filePath) {
        InputStreamReader reader;
        BufferedReader bufReader;
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            reader = new InputStreamReader(mContext.getAssets().open(filePath), "UTF-8");
            bufReader = new BufferedReader(reader);
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
            }
            bufReader.close();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString().trim();
    }

    /**
     * Wraps the path in a File and hands it to the extractor; any IOException reaches the caller.
     */
    private void extracte(String zipFile, String destStr) throws IOException {
        File fZip = new File(zipFile);
        mExtractor.extract(fZip, destStr);
    }

    /**
     * Creates missing parent folders; if the parent path exists but is not a directory it is
     * deleted and recreated as one. An existing file is overwritten. The result is false when
     * creating or writing the file throws.
     */
    public boolean store(String fileFullPath, byte[] bytes) {
        File fileSticker = new File(fileFullPath);
        String saveDirStr = fileSticker.getParent();
        File saveDir = new File(saveDirStr);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        if (!saveDir.isDirectory()) {
            saveDir.delete();
            saveDir.mkdirs();
        }
        File saveFile = new File(fileFullPath);
        if (!saveFile.exists()) {
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        FileOutputStream fos = null;
        boolean isSuccess = true;
        try {
            fos = new FileOutputStream(saveFile);
            fos.write(bytes);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            isSuccess = false;
        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Copies layout fields from the remote element to the local sticker; pointId takes the
     * element's point value, and rotate becomes rotation.
     */
    private void setStickers(BeanStickerElementRemote eRemote, BeanSticker eLocal) {
        eLocal.pointId = eRemote.point;
        eLocal.alignX = eRemote.alignx;
        eLocal.alignY = eRemote.aligny;
        eLocal.sh = eRemote.sh;
        eLocal.sw = eRemote.sw;
        eLocal.w = eRemote.w;
        eLocal.h = eRemote.h;
        eLocal.scale = eRemote.scale;
        eLocal.rotation = eRemote.rotate;
        eLocal.type = eRemote.type;
    }

    /**
     * Call only after a successful load, so a template is current and its frame bitmaps can be
     * read. Builds one BeanSticker per element in the same order as the bitmaps, with each sticker
     * holding its current frame bitmap.
     */
    public BeanStickerTemplateLocal parseStickerTemplate(BeanStickerTemplateLocal templateLocal, final int templateIndex) {
        synchronized (this) {
            Bitmap[] bitmaps = getInstance().getElementsBitmapsByIndex();
            BeanStickerTemplateRemote templateRemote = mCurrentTemplateRemote;
            templateLocal.stickers = new BeanSticker[bitmaps.length];
            templateLocal.amount = bitmaps.length;
            for (int i = 0; i < bitmaps.length; i++) {
                BeanStickerElementRemote eRemote = templateRemote.elements.get(i);
                BeanSticker eLocal = new BeanSticker();
                eLocal.originBitmap = bitmaps[i];
                eLocal.pointId = templateRemote.id;
                setStickers(eRemote, eLocal);
                templateLocal.stickers[i] = eLocal;
            }
            return templateLocal;
        }
    }

    /**
     * Runs on the single-thread executor to unpack one template and report through the wrapper.
     */
    private class TemplateUnZipOneExtractHandler implements Runnable {

        private BeanStickerTemplateRemote mTemplateRemote;
        private StickerLoadListenerWrapper mListenerWrapper;

        public TemplateUnZipOneExtractHandler(BeanStickerTemplateRemote templateRemote, StickerLoadListenerWrapper listenerWrapper) {
            mTemplateRemote = templateRemote;
            mListenerWrapper = listenerWrapper;
        }

        @Override
        public void run() {
            // For template name "cat" this is "stickers/cat.zip" in the assets.
            String assertsPath = TEMPLATES_ZIP_FILE + File.separator + mTemplateRemote.name + ".zip";
            if (!TextUtils.isEmpty(assertsPath)) {
                try {
                    // If the version folder is already on disk, the template is only marked
                    // unpacked, so files from an earlier run are reused without extracting again.
                    if (getTemplateStatusById(mTemplateRemote.id) == StickerManager.TEMPLATE_UNZIP_OK) {
                        mTemplateRemote.status = StickerManager.TEMPLATE_UNZIP_OK;
                    } else {
                        // 先解压到 tmp 下，再复制到真正的文件夹
                        String tmpPath = getFilePath(getStickerUnZipPath(), "tmp", mTemplateRemote.name);
                        // The copy takes the "<name>" folder inside the temp folder and places it
                        // at <files>/InVideo/.stickers/<name>, where the v<version> check and
                        // getElementPathPre look.
                        String destPath = getFilePath(getStickerUnZipPath(), mTemplateRemote.name);
                        FileUtil.unZipFromAsserts(mContext, assertsPath, tmpPath, true);
                        FileUtil.copy(tmpPath + File.separator + mTemplateRemote.name, destPath, true);
                        // The status changes only after both the unzip and the copy return; an
                        // IOException from either leaves it unchanged and reports
                        // LOAD_ERROR_EXTRACT_ERROR.
                        mTemplateRemote.status = StickerManager.TEMPLATE_UNZIP_OK;
                    }
                    mListenerWrapper.onCompleted();
                } catch (IOException e) {
                    mListenerWrapper.onFailed(LOAD_ERROR_EXTRACT_ERROR, "");
                }
            } else {
                mListenerWrapper.onFailed(StickerManager.LOAD_ERROR_DOWNLOAD_ERROR, "");
            }
        }
    }

    /**
     * Unpacks every template in list order on the executor; the first IOException ends the loop,
     * later templates keep their old status, and a single onFailed is sent instead of onCompleted.
     */
    private class TemplateUnZipAllExtractHandler implements Runnable {

        private List<BeanStickerTemplateRemote> mTemplateRemoteList;
        private StickerLoadListenerWrapper mListenerWrapper;

        public TemplateUnZipAllExtractHandler(List<BeanStickerTemplateRemote> templateRemoteList, StickerLoadListenerWrapper listenerWrapper) {
            mTemplateRemoteList = templateRemoteList;
            mListenerWrapper = listenerWrapper;
        }

        @Override
        public void run() {
            try {
                for (BeanStickerTemplateRemote templateRemote : mTemplateRemoteList) {
                    String assertsPath = TEMPLATES_ZIP_FILE + File.separator + templateRemote.name + ".zip";
                    if (!TextUtils.isEmpty(assertsPath)) {
                        if (getTemplateStatusById(templateRemote.id) == TEMPLATE_UNZIP_OK) {
                            templateRemote.status = StickerManager.TEMPLATE_UNZIP_OK;
                        } else {
                            // 先解压到 tmp 下，再复制到真正的文件夹
                            String tmpPath = getFilePath(getStickerUnZipPath(), "tmp", templateRemote.name);
                            String destPath = getFilePath(getStickerUnZipPath(), templateRemote.name);
                            FileUtil.unZipFromAsserts(mContext, assertsPath, tmpPath, true);
                            FileUtil.copy(tmpPath + File.separator + templateRemote.name, destPath, true);
                            templateRemote.status = StickerManager.TEMPLATE_UNZIP_OK;
                        }
                    }
                }
                mListenerWrapper.onCompleted();
            } catch (IOException e) {
                mListenerWrapper.onFailed(LOAD_ERROR_EXTRACT_ERROR, "");
            }
        }
    }

    /**
     * Sends a callback either to the main looper or straight through on the current thread, and
     * keeps the template id for the no-argument onCompleted.
     */
    private class StickerLoadListenerWrapper implements StickerLoadListener {

        public static final int THREADMODE_MAIN_THREAD = 0;
        public static final int THREADMODE_CUR_THREAD = 1;
        private StickerLoadListener listener;
        private int templateId;
        private int threadMode;

        public StickerLoadListenerWrapper(int templateId, StickerLoadListener listener, int threadMode) {
            this.templateId = templateId;
            this.listener = listener;
            this.threadMode = threadMode;
        }

        /**
         * True when callbacks must be posted to the main thread.
         */
        public boolean runInThreadMode() {
            return threadMode == THREADMODE_MAIN_THREAD;
        }

        @Override
        public void onStarted() {

        }

        /**
         * In main mode the call is posted to the handler created in init; otherwise the listener
         * runs on the calling thread, which for the unzip handlers is the executor thread.
         */
        @Override
        public void onCompleted(final int templateId) {
            if (runInThreadMode()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleted(templateId);
                    }
                });
            } else {
                listener.onCompleted(templateId);
            }

        }

        /**
         * Reports the id given at construction, which is 0 for the unzip-all job.
         */
        public void onCompleted() {
            onCompleted(templateId);
        }

        @Override
        public void onFailed(final int errorCode, final String msg) {
            if (runInThreadMode()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed(errorCode, msg);
                    }
                });
            } else {
                listener.onFailed(errorCode, msg);
            }
        }
    }

    /**
     * Callback for template loading; the manager calls only onCompleted and onFailed.
     */
    public interface StickerLoadListener {

        @Deprecated
        void onStarted();

        void onCompleted(int templateId);

        void onFailed(int errorCode, String msg);
    }

    /**
     * No-op implementation, so callers override only the callbacks they need.
     */
    public static class StickerLoadAdapterListener implements StickerLoadListener {
        @Override
        public void onStarted() {
        }

        @Override
        public void onCompleted(int templateId) {

        }

        @Override
        public void onFailed(int errorCode, String msg) {

        }
    }

    /**
     * Inner class that measures time since start() so element frames advance with the wall clock.
     */
    public class StickerTimer {

        private long startTime;

        public void start() {
            startTime = System.currentTimeMillis();
        }

        /**
         * Integer division of elapsed milliseconds by duration. For example, 1000 ms and duration
         * 40 give 25. A duration of zero throws ArithmeticException.
         */
        public long segmentSize(int duration) {
            return (System.currentTimeMillis() - startTime) / duration;
        }
    }
}
