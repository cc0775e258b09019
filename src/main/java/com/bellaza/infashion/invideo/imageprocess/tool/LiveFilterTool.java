/*
 * Looks up live-filter keys and display names from string-array resources, records where four
 * known keys sit, prepares a private capture folder, and runs a single-filter pass over a bitmap.
 * initLiveTool fills the static fields that the other methods read. runGrayFilterForBitmap uses
 * the gray index that initLiveFilters found, and getCaptureFile is normally given
 * FOLDER_CAMERA_CAPTURE. All state is static and shared by every caller.
 */
package com.bellaza.infashion.invideo.imageprocess.tool;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import com.bellaza.imageprocess.init.SingtonFilterTool;
import com.bellaza.imageprocessor.filter.KtImageFilterTools;
import com.bellaza.infashion.imagefilter.util.BasicPos;
import com.bellaza.infashion.invideo.banana.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LiveFilterTool {
    public static final String TAG = "LiveFilterTool";
    public static final int BUSS_FILTER_ID_NONE = -1;
    public static final String IF_GRAYCARTOON_FILTER = "IF_GRAYCARTOON_FILTER";
    public static final String IF_BEAUTY_FILTER = "IF_MEIYAN_FILTER";
    public static final String IF_BLACKWHITE_FILTER = "IF_BLACKWHITE_FILTER";
    public static final String IF_NORMAL_FILTER = "IF_NORMAL_FILTER";
    /**
     * live filter
     */
    public static String[] mFilterKeys;
    /**
     * Display names come from a separate array, and nothing here checks that their length or order
     * matches mFilterKeys.
     */
    public static String[] mFilterNames;

    /**
     * Each index is -1 until initLiveFilters runs. It stays -1 when its key is absent from the
     * keys array or the array could not be loaded.
     */
    public static int mIdOrigin = -1;
    public static int mIdGray = -1;
    public static int mIdBeauty = -1;
    public static int mIdCartoon = -1;

    /**
     * Absolute path of the app-private capture folder; it is null until initMediaPaintMediaPath
     * runs.
     */
    public static String FOLDER_CAMERA_CAPTURE;

    /**
     * Refetched from the singleton on every runGrayFilterForBitmap call rather than at init.
     */
    private static KtImageFilterTools mInImageFilterTools;

    public static void initLiveTool(Context context) {
        initLiveFilters(context);
        initMediaPaintMediaPath(context);
    }

    public static void initLiveFilters(Context context) {
        // Either array may be null when its resource is missing, and indexOfKey then yields -1 for
        // every key.
        mFilterKeys = getArrayResources(context, R.array.live_filter_keys);
        mFilterNames = getArrayResources(context, R.array.camera_filter_display_name);
        mIdGray = indexOfKey(mFilterKeys, IF_BLACKWHITE_FILTER);
        mIdOrigin = indexOfKey(mFilterKeys, IF_NORMAL_FILTER);
        mIdBeauty = indexOfKey(mFilterKeys, IF_BEAUTY_FILTER);
        mIdCartoon = indexOfKey(mFilterKeys, IF_GRAYCARTOON_FILTER);
    }

    /**
     * 在滤镜 key 数组中查找指定 key
     *
     * @return filter在数组中的下标，如果找不到，返回-1
     */
    public static int indexOfKey(String filterKeys[], String key) {
        if (filterKeys == null || filterKeys.length == 0 || key == null) {
            return -1;
        }
        int size = filterKeys.length;
        for (int i = 0; i < size; i++) {
            // Calling equals on key means a null slot in the array is skipped instead of throwing.
            // If a key repeats, the first match wins.
            if (key.equals(filterKeys[i])) {
                return i;
            }
        }
        return -1;
    }

    public static String[] getArrayResources(Context context, int arrayId) {
        String[] mDataSource = null;
        try {
            Resources res = context.getResources();
            mDataSource = res.getStringArray(arrayId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return mDataSource;
    }

    public static void initMediaPaintMediaPath(Context context) {
        // getDir creates the folder if needed. The checks below create it again when it is absent,
        // or when a plain file sits at that path.
        FOLDER_CAMERA_CAPTURE = context.getDir("chatCamera", Context.MODE_PRIVATE).getAbsolutePath();

        File dirEnsure = new File(FOLDER_CAMERA_CAPTURE);
        if (!dirEnsure.exists()) {
            dirEnsure.mkdirs();
        }

        dirEnsure = new File(FOLDER_CAMERA_CAPTURE);
        if (!dirEnsure.isDirectory()) {
            // A plain file with the folder's name is removed so that mkdirs can create the
            // directory in its place.
            dirEnsure.delete();
            dirEnsure.mkdirs();
        }

        dirEnsure = new File(FOLDER_CAMERA_CAPTURE);
        if (!dirEnsure.exists() || !dirEnsure.isDirectory()) {
        }
    }

    public static File getCaptureFile(String folderName) {
        File file;
        File mMediaFileDir = new File(folderName);
        // mkdir creates only the last path level, so the parent must already exist. If the folder
        // neither exists nor can be made, null is returned.
        if (mMediaFileDir.exists() || mMediaFileDir.mkdir()) {
            // Names have one-second resolution, so two captures in the same second map to the same
            // file.
            String temp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
            file = new File(mMediaFileDir.getPath() + File.separator + "IMG_" + temp + ".jpg");
        } else {
            file = null;
        }
        return file;
    }

    public static Bitmap runGrayFilterForBitmap(Bitmap bitmap, float ratio) {
        if (bitmap == null || bitmap.isRecycled()) {
            Log.e("runFilter", "bitmap is null or recycled");
            return null;
        }
        mInImageFilterTools = SingtonFilterTool.INSTANCE.getValue();
        int[] filterids;
        float[] filterRatios = new float[1];
        filterids = new int[1];
        filterids[0] = mIdGray;
        filterRatios[0] = ratio;
        // Chain slot 0 of the shared tool is rebuilt to hold only the gray filter at the given
        // strength, then made current, replacing whatever slot 0 held before.
        mInImageFilterTools.updateChain(0, filterids, filterRatios);
        mInImageFilterTools.setCurrent(0);
        // Identity placement: no rotation and no flips.
        float imgCube[] = BasicPos.getVertexRotation(0, false, false);
        float imgTextrue[] = BasicPos.getTexcordRotation(0, false, false);

        // With both offsets at zero, addDistance maps each texture coordinate to 0 if it was 0 and
        // to 1 otherwise, so the whole texture is sampled.
        float hRatioTemp = 0;
        float wRatioTemp = 0;
        imgTextrue = new float[]{
                addDistance(imgTextrue[0], wRatioTemp),
                addDistance(imgTextrue[1], hRatioTemp),
                addDistance(imgTextrue[2], wRatioTemp),
                addDistance(imgTextrue[3], hRatioTemp),
                addDistance(imgTextrue[4], wRatioTemp),
                addDistance(imgTextrue[5], hRatioTemp),
                addDistance(imgTextrue[6], wRatioTemp),
                addDistance(imgTextrue[7], hRatioTemp)};

        // The result is a new ARGB_8888 bitmap of the input's size, returned to the caller.
        Bitmap tempBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        mInImageFilterTools.runForBitmap(tempBitmap, bitmap, imgCube,
                imgTextrue);
        return tempBitmap;
    }

    public static float addDistance(float coordinate, float distance) {
        // A zero edge moves to the offset and any other edge moves in from 1 by the same offset.
        // For example, with distance 0.1, 0 becomes 0.1 and 1 becomes 0.9.
        return coordinate == 0.0f ? distance : 1 - distance;
    }
}
