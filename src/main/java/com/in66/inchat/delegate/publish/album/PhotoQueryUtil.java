/*
 * Reads images from the MediaStore external images table into PhotoBean lists, newest-modified
 * first, passing every row through an optional FilterRule. The "today" queries compare
 * DATE_MODIFIED with local midnight in seconds. A SpStore entry keeps a JSON list of photos
 * already shown, which is pruned of older records at construction, read to exclude them from
 * results, and appended to by setShowedPhotos. The grouping helpers split a list into per-folder
 * lists plus an "all" entry and sort those entries by size. queryAllPhotoAsync runs the query on a
 * new thread and posts the result through the Handler.
 */
package com.in66.inchat.delegate.publish.album;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bellaza.infashion.common.storage.SpStore;
import com.bellaza.infashion.lib.util.LogUtil;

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

/**
 * 获取android主动产生的所有图片
 */
public class PhotoQueryUtil {
    /**
     * Key of the folder-map entry that holds the whole input list rather than one folder.
     */
    public static final String ALL_PHOTO_KEY = "all";

    /*
     * =====================以下接口用于过滤图片===========
     */
    public interface FilterRule {
        /**
         * 该图片 是不是保留的
         *
         * @param photoBean
         * @return true：保留 否则过滤
         */
        boolean shouldKeep(PhotoBean photoBean);
    }

    /**
     * onFinish is called on the thread of the Handler given to the constructor.
     */
    public interface PhotoListQueryCallback {
        void onFinish(List<PhotoBean> resultList);
    }

    /**
     * A non-static inner class, so each instance needs an enclosing PhotoQueryUtil.
     */
    public class QueryResult {
        private List<PhotoBean> allResult;//所有图片
        private List<PhotoBean> resultWithRule;//遵循规则过滤后的图片

        public QueryResult(List<PhotoBean> allResult, List<PhotoBean> resultWithRule) {
            this.allResult = allResult;
            this.resultWithRule = resultWithRule;
        }

        public List<PhotoBean> getAllResult() {
            return allResult;
        }

        public List<PhotoBean> getResultWithRule() {
            return resultWithRule;
        }
    }

    private Context mContext;
    private Handler mHandler;
    private FilterRule mFilterRule;
    private SpStore mSp;
    /**
     * Holds a JSON array of shown PhotoBeans; an empty string means none are stored.
     */
    private String mSpKey = "today_photo_show_key";

    /*
     * =========================以上接口用于过滤图片===============
     */
    public PhotoQueryUtil(Handler handler, Context context) {
        mHandler = handler;
        mContext = context;
        mSp = new SpStore(mContext, "today_photo_showed");
        // The store is pruned on every construction, so records from earlier days never reach
        // getTodayShowedPhotos callers.
        clearShowedData();
    }

    /**
     * The rule applies to every queryPhoto call, including getAllPhotos and the today queries.
     */
    public void setmFilterRule(FilterRule mFilterRule) {
        this.mFilterRule = mFilterRule;
    }

    /**
     * 根据查询条件查询相应图片
     *
     * @param selection
     * @param selectionArgs
     * @return
     */
    public List<PhotoBean> queryPhoto(String selection, String[] selectionArgs) {
        List<PhotoBean> photoResult = new LinkedList<>();
        Cursor mCur = null;
        try {
            // With a null projection every column is returned. A failed query is only logged, and
            // the method then returns an empty list.
            mCur = mContext.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs,
                    MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");// 按修改时间排序
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("photoquery", "无法打开数据库未知错误");
        }
        if (mCur != null) {
            while (mCur.moveToNext()) {
                // 获取图片的路径
                String path = mCur.getString(mCur.getColumnIndex(MediaStore.Images.Media.DATA));
                String displayName = mCur.getString(mCur.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                long dataTaken = mCur.getLong(mCur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                double latitude = mCur.getDouble(mCur.getColumnIndex(MediaStore.Images.Media.LATITUDE));
                double longitude = mCur.getDouble(mCur.getColumnIndex(MediaStore.Images.Media.LONGITUDE));
                String mime = mCur.getString(mCur.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                long size = mCur.getLong(mCur.getColumnIndex(MediaStore.Images.Media.SIZE));
                long dateCreate = mCur.getLong(mCur.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                long dateModify = mCur.getLong(mCur.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));

                // Rows without a path are skipped before the filter rule is consulted.
                if (path != null) {
                    PhotoBean photoBean = new PhotoBean();
                    photoBean.setPath(path);
                    photoBean.setName(displayName);
                    photoBean.setDataTaken(dataTaken);
                    photoBean.setLatitude(latitude);
                    photoBean.setLongitude(longitude);
                    photoBean.setMime(mime);
                    photoBean.setSize(size);
                    photoBean.setDateCreate(dateCreate);
                    photoBean.setDateModify(dateModify);
                    if (mFilterRule == null) {
                        photoResult.add(photoBean);
                    } else {
                        if (mFilterRule.shouldKeep(photoBean)) {
                            photoResult.add(photoBean);
                        }
                    }
                }
            }
            // Close happens only after the whole cursor has been read; the query-failure path has
            // no cursor to close.
            mCur.close();
        }
        return photoResult;
    }

    /**
     * 从系统相册中获取图片结果
     *
     * @return
     */
    public List<PhotoBean> getAllPhotos() {
        return queryPhoto(null, null);
    }

    /**
     * 查询今天拍的图
     *
     * @return
     */
    public List<PhotoBean> getPhotosTakenToday() {
        long timeSec = getTodaySec();
        // DATE_MODIFIED in MediaStore is in seconds, so it is compared with getTodaySec directly.
        // "Today" therefore means modified after local midnight, whatever the DATE_TAKEN value.
        String selection = MediaStore.Images.ImageColumns.DATE_MODIFIED + " > ?";
        String t = "" + timeSec;
        String[] selectionArgs = new String[]{t};
        return queryPhoto(selection, selectionArgs);
    }

    /**
     * 获取到今天0点的秒数
     *
     * @return
     */
    private long getTodaySec() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int day = Calendar.getInstance().get(Calendar.DATE);
        // set() leaves the milliseconds field at the current time's value, for example midnight
        // plus 437 ms; the division by 1000 below truncates them away.
        Calendar ca = new GregorianCalendar();
        ca.set(year, month, day, 0, 0, 0);

        // 计算这一天的时间
        return ca.getTime().getTime() / 1000;
    }

    /**
     * 获取没有显示过的今天拍的图片
     *
     * @param limitCount 需要获取的图片最多张数
     * @return
     */
    public List<PhotoBean> getPhotoTakenTodayNotShowed(int limitCount) {

        List<PhotoBean> photoBeans = getPhotosTakenToday();
        List<PhotoBean> showdPhotos = getTodayShowedPhotos();
        List<PhotoBean> resultData;
        // 去除已经显示过的照片
        if (photoBeans != null && showdPhotos != null) {
            // removeAll matches entries by PhotoBean's equals. The survivors keep the
            // newest-modified-first order from queryPhoto.
            photoBeans.removeAll(showdPhotos);
            // limitCount must not be negative. With 10 photos left and a limit of 3, the first 3
            // are returned; a limit of 20 returns all 10. The result is a subList view backed by
            // photoBeans.
            resultData = photoBeans.subList(0, limitCount < photoBeans.size() ? limitCount : photoBeans.size());
        } else {
            resultData = new ArrayList<>();
        }
        return resultData;
    }

    /**
     * 清空显示过的数据 旧数据
     */
    private void clearShowedData() {
        List<PhotoBean> showedData = getTodayShowedPhotos();
        List<PhotoBean> newShowedData = new ArrayList<>();
        for (PhotoBean pb : showedData) {
            // DATE_TAKEN is in milliseconds, so midnight seconds are scaled by 1000; a midnight
            // value S keeps only records with dataTaken above S*1000. The store is rewritten even
            // when nothing was dropped.
            if (pb.getDataTaken() > getTodaySec() * 1000) {
                newShowedData.add(pb);
            }
        }
        String dataStr = JSON.toJSONString(newShowedData);
        mSp.put(mSpKey, dataStr);
    }

    /**
     * 获取今天已经显示过的数据
     *
     * @return
     */
    private List<PhotoBean> getTodayShowedPhotos() {
        String dataStr = mSp.get(mSpKey, "");
        if (dataStr.equals("")) {
            return new ArrayList<>();
        }
        return JSON.parseObject(dataStr, new TypeReference<List<PhotoBean>>() {
        });
    }

    /**
     * 设置已显示过的照片
     *
     * @param photos
     */
    public void setShowedPhotos(List<PhotoBean> photos) {
        // Appends without removing duplicates; a null list leaves the store unchanged.
        if (photos != null) {
            List<PhotoBean> showedData = getTodayShowedPhotos();
            showedData.addAll(photos);
            String dataStr = JSON.toJSONString(showedData);
            mSp.put(mSpKey, dataStr);
        }
    }

    /**
     * 将图片按照文件夹分为多组
     *
     * @param photos
     * @return
     */
    public Map<String, List<PhotoBean>> dividePhotosByFolder(List<PhotoBean> photos) {
        Map<String, List<PhotoBean>> allFolder = new HashMap<>();
        // The "all" entry is the caller's own list, and removeAll at the end prunes it in place.
        // With three photos, one missing and two in folder /a, the result is {all: [2], /a: [2]},
        // and the caller's list also shrinks to 2.
        allFolder.put(ALL_PHOTO_KEY, photos);

        List<PhotoBean> missFiles = new ArrayList<>();
        for (PhotoBean photo : photos) {
            String filePath = photo.getPath();
            File photoFile = new File(filePath);
            if (!photoFile.exists()) {
                missFiles.add(photo);
            } else {
                String folderPath = photoFile.getParent();
                List<PhotoBean> oneFolderList = allFolder.get(folderPath);
                if (oneFolderList == null) {
                    oneFolderList = new ArrayList<>();
                    allFolder.put(folderPath, oneFolderList);
                }
                oneFolderList.add(photo);
            }
        }
        photos.removeAll(missFiles);
        return allFolder;
    }

    /**
     * 将图片按照文件夹分为多组
     *
     * @param photos
     * @return
     */
    public <T extends BasePhotoBean> Map<String, List<T>> dividePhotosByFolderGen(List<T> photos) {
        Map<String, List<T>> allFolder = new HashMap<>();
        // Same grouping and in-place pruning as dividePhotosByFolder, for any BasePhotoBean
        // subtype.
        allFolder.put(ALL_PHOTO_KEY, photos);

        List<T> missFiles = new ArrayList<>();
        for (T photo : photos) {
            String filePath = photo.getPath();
            File photoFile = new File(filePath);
            if (!photoFile.exists()) {
                missFiles.add(photo);
            } else {
                String folderPath = photoFile.getParent();
                List<T> oneFolderList = allFolder.get(folderPath);
                if (oneFolderList == null) {
                    oneFolderList = new ArrayList<>();
                    allFolder.put(folderPath, oneFolderList);
                }
                oneFolderList.add(photo);
            }
        }
        photos.removeAll(missFiles);
        return allFolder;
    }

    /**
     * 按照照片数量倒序，将文件夹进行排序
     *
     * @param toBeSortedFolder
     * @return
     */
    public List<Map.Entry<String, List<PhotoBean>>> sortFolderByPhotoCount(final Map<String, List<PhotoBean>> toBeSortedFolder) {
        List<Map.Entry<String, List<PhotoBean>>> infoIds = new LinkedList<>(toBeSortedFolder.entrySet());
        // Larger lists come first and equal sizes fall back to ascending key order. "all" never
        // has fewer entries than a folder. When a single folder holds everything, a folder key
        // starting with '/' sorts before "all", because '/' is below 'a'.
        Collections.sort(infoIds, new Comparator<Map.Entry<String, List<PhotoBean>>>() {
            public int compare(Map.Entry<String, List<PhotoBean>> o1, Map.Entry<String, List<PhotoBean>> o2) {
                if (o1.getValue().size() > o2.getValue().size()) {
                    return -1;
                } else if (o1.getValue().size() == o2.getValue().size()) {
                    // 如果全部照片数量相同，则让文件夹名称升序
                    return o1.getKey().compareTo(o2.getKey());
                } else {
                    return 1;
                }
            }
        });
        return infoIds;
    }

    /**
     * 按照照片数量倒序，将文件夹进行排序
     *
     * @param toBeSortedFolder
     * @return
     */
    public <T extends BasePhotoBean> List<Map.Entry<String, List<T>>> sortFolderByPhotoCountGen(final Map<String, List<T>> toBeSortedFolder) {
        List<Map.Entry<String, List<T>>> infoIds = new LinkedList<>(toBeSortedFolder.entrySet());
        // Same ordering as sortFolderByPhotoCount, for generic folder maps.
        Collections.sort(infoIds, new Comparator<Map.Entry<String, List<T>>>() {
            public int compare(Map.Entry<String, List<T>> o1, Map.Entry<String, List<T>> o2) {
                if (o1.getValue().size() > o2.getValue().size()) {
                    return -1;
                } else if (o1.getValue().size() == o2.getValue().size()) {
                    // 如果全部照片数量相同，则让文件夹名称升序
                    return o1.getKey().compareTo(o2.getKey());
                } else {
                    return 1;
                }
            }
        });
        return infoIds;
    }

    /**
     * 异步获取所有未经过过滤规则的照片
     *
     * @param photoListQueryCallback
     */
    public void queryAllPhotoAsync(final PhotoListQueryCallback photoListQueryCallback) {
        // Each call starts a new thread. The current filter rule still applies, since getAllPhotos
        // goes through queryPhoto.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<PhotoBean> queryResult = getAllPhotos();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        photoListQueryCallback.onFinish(queryResult);
                    }
                });
            }
        }).start();
    }

    /**
     * 根据photoPathList和AllPhotoList，获取对应的PhotoBean，同时设置为已选
     *
     * @param photoPathList
     * @param allPhotoList
     * @return
     */
    public List<PhotoBean> getPhotoBeanListByPathList(List<String> photoPathList, List<PhotoBean> allPhotoList) {
        // Results follow allPhotoList's order, not photoPathList's, and paths with no matching
        // bean are skipped. Matching beans are marked selected in place, so the change is visible
        // through allPhotoList too.
        List<PhotoBean> result = new ArrayList<>();
        for (PhotoBean photoBean : allPhotoList) {
            if (photoPathList.contains(photoBean.getPath())) {
                photoBean.setSelected(true);
                result.add(photoBean);
            }
        }
        return result;
    }
}
