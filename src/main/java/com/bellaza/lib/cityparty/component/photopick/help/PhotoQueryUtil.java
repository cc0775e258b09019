/*
 * Reads image rows, or image and video rows, from the MediaStore content provider, newest modified
 * first, turning each row into a GalleryItem and dropping tiny, typeless or rule-rejected rows.
 * Results can be grouped by parent directory under an extra all-photos key and sorted by folder
 * size. The async variants run a query on a new thread and deliver the list through the Handler
 * given to the constructor. A key-value store (SpStore) keeps a JSON list of photos already shown
 * today; the constructor prunes it and the today query subtracts it.
 */
package com.bellaza.lib.cityparty.component.photopick.help;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bellaza.infashion.common.storage.SpStore;
import com.bellaza.infashion.lib.function.Log;
import com.bellaza.lib.cityparty.delegate.bean.photo.GalleryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PhotoQueryUtil {
    /**
     * Map key under which the folder-grouping methods store the whole input list.
     */
    public static final String ALL_PHOTO_KEY = "all";
    public static final String ALL_VIDEO_KEY = "video";

    /**
     * Optional; when set, parseGalleryItem discards every item for which it returns false.
     */
    private FilterRule mFilterRule;
    /**
     * 标记今日推荐已展示的key.
     */
    private String mSpKey = "today_photo_show_key";

    /**
     * Async query results are posted through this, so callbacks run on its Looper's thread.
     */
    private Handler mHandler;
    private Context mContext;
    /**
     * Store named today_photo_showed that holds the shown-photos JSON under mSpKey.
     */
    private SpStore mSp;

    private boolean needPaging = false;

    public PhotoQueryUtil(Handler handler, Context context) {
        this.mHandler = handler;
        this.mContext = context;
        this.mSp = new SpStore(mContext, "today_photo_showed");

        // Prunes the shown list on every construction, so entries taken before today's midnight
        // are dropped.
        clearShowedData();
    }

    public void setmFilterRule(FilterRule mFilterRule) {
        this.mFilterRule = mFilterRule;
    }

    /**
     * Passes page -1, which is never paged.
     */
    public <T extends GalleryItem> List<T> queryPhoto(String selectionClause, String[] selectionArgs) {
        return queryPhoto(selectionClause, selectionArgs, -1);
    }

    /**
     * Rows per page: page n covers rows n*1000 through n*1000+999 of the newest-first order.
     */
    private final int PAGE_LIMIT = 1000;

    public <T extends GalleryItem> List<T> queryPhoto(String selectionClause, String[] selectionArgs, int page) {
        Cursor cursor = null;
        try {
            String sortOrder;
            // needPaging starts false and is set only by queryPhotoAsyncPaging. After that, queries
            // given a page are paged; the unpaged ones (page -1), such as getAllPhotos(), are not.
            if (needPaging && page >= 0) {
                // E.g. page 2 gives the suffix desc LIMIT 2000 , 1000, skipping 2000 rows and
                // returning up to 1000.
                sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc LIMIT " + page * PAGE_LIMIT + " , " + PAGE_LIMIT;
            } else {
                sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
            }

            cursor = mContext.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    selectionClause,
                    selectionArgs,
                    sortOrder
            );
        } catch (Exception e) {
            // On failure the cursor stays null and the caller gets an empty list rather than an
            // exception.
            e.printStackTrace();
            Log.e("photoquery", "无法打开数据库未知错误");
        }
        return genPhotoList(cursor);
    }

    public List<GalleryItem> getPhotoAndVideo() {
        Cursor cursor = null;
        try {
            // Files-table rows whose media type is image or video; all other media types are
            // excluded.
            String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
            cursor = mContext.getContentResolver().query(
                    MediaStore.Files.getContentUri("external"),
                    null,
                    selection,
                    null,
                    sortOrder
            );
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("photoquery", "无法打开数据库未知错误");
        }
        return genMediaList(cursor);
    }

    private List<GalleryItem> genMediaList(Cursor cursor) {
        List<GalleryItem> list = new LinkedList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
                // Rows with no MIME type are logged by path and skipped; parseGalleryItem would
                // reject them as well.
                if(TextUtils.isEmpty(mime)){
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                    android.util.Log.e("PhotoQuery", path);
                    continue;
                }
                // parseGalleryItem returns null only for small or filtered rows, so both image
                // and video rows are added here.
                GalleryItem bean = parseGalleryItem(cursor);
                if (bean != null) list.add(bean);
            }
            // Closes the cursor once read; a null cursor yields an empty list.
            cursor.close();
        }

        return list;
    }

    /**
     * The cast is unchecked: each element is a plain GalleryItem whatever T the caller picks.
     */
    @SuppressWarnings("unchecked")
    private <T extends GalleryItem> List<T> genPhotoList(Cursor cursor) {
        List<T> list = new LinkedList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                T bean = (T) parseGalleryItem(cursor);
                if (bean != null) list.add(bean);
            }
            cursor.close();
        }

        return list;
    }

    /**
     * Builds an item from the cursor's current row, or returns null when the path is null, the
     * size is under 5 bytes, the MIME type is empty, or the filter rule rejects it.
     */
    private GalleryItem parseGalleryItem(Cursor cursor) {
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
        long dataTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
        double latitude = cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.ImageColumns.LATITUDE));
        double longitude = cursor.getDouble(cursor.getColumnIndex(MediaStore.Images.ImageColumns.LONGITUDE));
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
        long dateCreate = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
        long dateModify = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));

        // E.g. a 4-byte row returns null, while a 5-byte row with a MIME type goes on to the
        // filter.
        GalleryItem bean = null;
        // 忽略小于5字节的图片和视频
        if (path != null && size >= 5) {
            if (!TextUtils.isEmpty(mime)) {
                bean = new GalleryItem();
                bean.setPath(path);
                bean.setName(name);
                bean.setDataTaken(dataTaken);
                bean.setLatitude(latitude);
                bean.setLongitude(longitude);
                bean.setMime(mime);
                bean.setSize(size);
                bean.setWidth(width);
                bean.setHeight(height);
                bean.setDateCreate(dateCreate);
                bean.setDateModify(dateModify);

                // 过滤掉不需要的
                if (mFilterRule != null) {
                    boolean keep = mFilterRule.shouldKeep(bean);
                    if (!keep) {
                        bean = null;
                    }
                }
            }
        }
        return bean;
    }

    /**
     * Unfiltered by selection, newest first, and never paged.
     */
    public <T extends GalleryItem> List<T> getAllPhotos() {
        return queryPhoto(null, null);
    }

    /**
     * Selects rows modified after today's local midnight; DATE_MODIFIED is in seconds, the same
     * unit getTodaySec returns.
     */
    public List<GalleryItem> getPhotosTakenToday() {
        long todaySec = getTodaySec();
        String selectionClause = MediaStore.Images.Media.DATE_MODIFIED + " > ?";
        String[] selectionArgs = new String[]{"" + todaySec};
        return queryPhoto(selectionClause, selectionArgs);
    }

    /**
     * 获取今日0点时间的时间戳.
     *
     * @return
     */
    private long getTodaySec() {
        // Builds today's local midnight in the default time zone and returns it as whole seconds
        // since the epoch.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int date = Calendar.getInstance().get(Calendar.DATE);
        Calendar cal = new GregorianCalendar();
        // set leaves the millisecond field at its current value, but the division by 1000 below
        // drops it.
        cal.set(year, month, date, 0, 0, 0);
        return cal.getTime().getTime() / 1000;
    }


    /**
     * Returns today's photos minus those already recorded as shown, at most limitCount of them, in
     * newest-first order.
     */
    public List<GalleryItem> getPhotoTakenTodayNotShowed(int limitCount) {
        List<GalleryItem> todayPhotos = getPhotosTakenToday();
        List<GalleryItem> showedPhotos = getTodayShowedPhotos();
        List<GalleryItem> list;
        if (todayPhotos == null || showedPhotos == null) {
            list = new ArrayList<>();
        } else {
            // Matching relies on GalleryItem.equals against items read back from JSON.
            todayPhotos.removeAll(showedPhotos);
            int count;
            // count = min(limitCount, size); e.g. a limit of 3 with 5 left gives 3, a limit of 10
            // gives 5. A negative limitCount makes subList throw.
            if (limitCount < todayPhotos.size()) count = limitCount;
            else count = todayPhotos.size();

            // Returns a view backed by todayPhotos, not a separate list.
            list = todayPhotos.subList(0, count);
        }

        return list;
    }

    /**
     * Keeps only records whose dataTaken (milliseconds) is after today's midnight and rewrites the
     * store.
     */
    private void clearShowedData() {
        List<GalleryItem> oldData = getTodayShowedPhotos();
        List<GalleryItem> newData = new ArrayList<>();

        for (GalleryItem bean : oldData) {
            // dataTaken is in milliseconds, so midnight seconds are scaled by 1000; e.g. midnight
            // at 1700000000 s gives a threshold of 1700000000000 ms.
            if (bean.getDataTaken() > getTodaySec() * 1000) {
                newData.add(bean);
            }
        }

        String showedStr = JSON.toJSONString(newData);
        // Rewrites the store even when nothing was removed.
        mSp.put(mSpKey, showedStr);
    }

    private List<GalleryItem> getTodayShowedPhotos() {
        // A missing key reads as the empty string, which yields a new empty list with no parse.
        String showedStr = mSp.get(mSpKey, "");
        List<GalleryItem> showedPhotos;
        if (showedStr.equals("")) {
            showedPhotos = new ArrayList<>();
        } else {
            // The TypeReference makes fastjson build GalleryItem elements rather than generic JSON
            // objects.
            showedPhotos = JSON.parseObject(showedStr,
                    new TypeReference<List<GalleryItem>>() {
                    });
        }
        return showedPhotos;
    }

    /**
     * Appends to the stored list without removing duplicates; a null argument leaves the store
     * untouched.
     */
    public void setShowedPhotos(List<GalleryItem> showedPhotos) {
        if (showedPhotos != null) {
            List<GalleryItem> showed = getTodayShowedPhotos();
            showed.addAll(showedPhotos);
            String showedStr = JSON.toJSONString(showed);
            mSp.put(mSpKey, showedStr);
        }
    }

    /**
     * 将所有照片分组，按文件夹存储.
     *
     * @return
     */
    public Map<String, List<GalleryItem>> dividePhotosByFolder(List<GalleryItem> photoList) {
        // The all-photos key maps to the very list passed in, so the removal at the end also
        // shortens that entry and the caller's list.
        Map<String, List<GalleryItem>> map = new HashMap<>();
        map.put(PhotoQueryUtil.ALL_PHOTO_KEY, photoList);

        List<GalleryItem> missFiles = new ArrayList<>();

        for (GalleryItem item : photoList) {
            String fullPath = item.getPath();
            File file = new File(fullPath);
            // Items whose file is gone join no folder and are removed from photoList after the
            // loop, since removing during iteration would throw ConcurrentModificationException.
            if (!file.exists()) {
                missFiles.add(item);
                continue;
            }
            // The folder key is the parent directory path, e.g. /sdcard/DCIM/Camera/a.jpg goes
            // under /sdcard/DCIM/Camera; each folder list keeps the input order.
            String subPath = file.getParent();

            List<GalleryItem> list = map.get(subPath);
            if (null == list) {
                list = new ArrayList<>();
                map.put(subPath, list);
            }

            list.add(item);
        }

        //剔除无效文件
        photoList.removeAll(missFiles);

        return map;
    }

    /**
     * Generic form of dividePhotosByFolder, with the same steps and the same effect on the input
     * list.
     */
    public
    <T extends GalleryItem> Map<String, List<T>> dividePhotosByFolderGen(List<T> photoList) {
        Map<String, List<T>> map = new HashMap<>();
        map.put(PhotoQueryUtil.ALL_PHOTO_KEY, photoList);

        List<T> missFiles = new ArrayList<>();

        for (T item : photoList) {
            String fullPath = item.getPath();
            File file = new File(fullPath);
            if (!file.exists()) {
                missFiles.add(item);
                continue;
            }
            String subPath = file.getParent();

            List<T> list = map.get(subPath);
            if (null == list) {
                list = new ArrayList<>();
                map.put(subPath, list);
            }

            list.add(item);
        }

        //剔除无效文件
        photoList.removeAll(missFiles);

        return map;
    }

    /**
     * 将文件夹按文件的数量排序.
     *
     * @param unsortMap
     * @return
     */
    public List<Map.Entry<String, List<GalleryItem>>> sortFolderByPhotoCount(Map<String, List<GalleryItem>> unsortMap) {
        // Sorts a LinkedList copy of the entries; the map itself is not reordered.
        List<Map.Entry<String, List<GalleryItem>>> list = new LinkedList<>(unsortMap.entrySet());

        // 照片数量一样的话按文件夹名排序
        Collections.sort(list, new Comparator<Map.Entry<String, List<GalleryItem>>>() {
            public int compare(Map.Entry<String, List<GalleryItem>> firstMapEntry,
                               Map.Entry<String, List<GalleryItem>> secondMapEntry) {
                // Larger lists first; equal sizes order by key ascending, e.g. sizes 6, 10, 6
                // under keys /b, all, /a sort as all, /a, /b.
                return firstMapEntry.getValue().size() > secondMapEntry.getValue().size() ? -1 : firstMapEntry.getValue().size() == secondMapEntry.getValue().size() ?
                        firstMapEntry.getKey().compareTo(secondMapEntry.getKey()) : 1;
            }
        });

        return list;
    }

    /**
     * Generic form of sortFolderByPhotoCount with the same ordering.
     */
    public <T extends GalleryItem> List<Map.Entry<String, List<T>>> sortFolderByPhotoCountGen(Map<String, List<T>> unsortMap) {
        List<Map.Entry<String, List<T>>> list = new LinkedList<>(unsortMap.entrySet());

        // 照片数量一样的话按文件夹名排序
        Collections.sort(list, new Comparator<Map.Entry<String, List<T>>>() {
            public int compare(Map.Entry<String, List<T>> firstMapEntry,
                               Map.Entry<String, List<T>> secondMapEntry) {
                return firstMapEntry.getValue().size() > secondMapEntry.getValue().size() ? -1 : firstMapEntry.getValue().size() == secondMapEntry.getValue().size() ?
                        firstMapEntry.getKey().compareTo(secondMapEntry.getKey()) : 1;
            }
        });

        return list;
    }

    /**
     * 异步获取所有图片.
     *
     * @param callback
     */
    public void queryAllPhotoAsync(final PhotoListQueryCallback callback) {
        // Starts a new thread on each call; the query is unpaged whatever needPaging holds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<GalleryItem> result = getAllPhotos();

                // Posting through mHandler runs the callback on the Handler's thread, not on the
                // worker.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(result);
                    }
                });
            }
        }).start();
    }

    public void queryPhotoAsyncPaging(final int page, final PhotoListQueryCallback callback) {
        // Paging stays on for every later query on this instance that is given a page.
        needPaging = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The page takes effect because needPaging was set just above; page 0 returns the
                // newest 1000 rows.
                final List<GalleryItem> result = queryPhoto(null, null, page);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Receives a query result on the Handler's thread.
     */
    public interface PhotoListQueryCallback {

        void onFinish(List<GalleryItem> result);
    }

    public interface FilterRule {
        /**
         * 判断这个元素要不要保留.
         *
         * @param bean
         * @return 保留true, 过滤掉false
         */
        boolean shouldKeep(GalleryItem bean);
    }

    /**
     * Inner, non-static holder pairing an unfiltered list with a rule-filtered one; each instance
     * keeps a reference to its PhotoQueryUtil.
     */
    public class QueryResult {

        private List<GalleryItem> allResult;

        private List<GalleryItem> resultWithRule;

        public QueryResult(List<GalleryItem> allResult, List<GalleryItem> resultWithRule) {
            this.allResult = allResult;
            this.resultWithRule = resultWithRule;
        }

        public List<GalleryItem> getAllResult() {
            return allResult;
        }

        public List<GalleryItem> getResultWithRule() {
            return resultWithRule;
        }

    }

    /**
     * 通过图片路径从已有集合中获取数据，并将这些图片标记为选中
     *
     * @param paths     图片路径信息
     * @param allPhotos 已查询出的图片集合
     * @return
     */
    public List<GalleryItem> getGalleryItemListByPathList(List<String> paths, List<GalleryItem> allPhotos) {
        List<GalleryItem> results = new ArrayList<GalleryItem>();
        for (GalleryItem bean : allPhotos) {
            // Results follow the order of allPhotos, not of paths, and every item whose path is
            // listed is matched, duplicates included.
            if (paths.contains(bean.getPath())) {
                // Marks the shared item in place, so allPhotos reflects the selection too.
                bean.setSelected(true);
                results.add(bean);
            }
        }

        return results;
    }
}
