/*
 * Keeps a persisted record of already-seen push ids so the same push is not shown twice, plus the
 * time that record was last reset. The map from push id to BeanBasePush lives in memory and is
 * written as fastjson text to the SpStore preference file after each change. It is read back
 * lazily whenever the in-memory copy is null. checkDuplicate clears the whole record once more
 * than INTERVAL has passed since the stored reset time, then looks up the id. One instance is
 * shared through getInstance.
 */
package com.bellaza.lib.comm.pushcore;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bellaza.infashion.common.storage.SpStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 有关于推送数据的增删改查及配置操作
 */
public class PushHelper {
    public static final String PREFERENCE = "com.bellaza.lib.push.PushHelper";
    public static final String KEY_DUPLICATE_DETECTION = "duplicate_detection";
    public static final String KEY_GETUI_CLIENT_ID = "clientid";
    public static final String KEY_DUPLICATE_DETECTION_EXPIRED = "duplicate_detection_expired";
    private static PushHelper sInstance;
    private Map<String, BeanBasePush> mDuplicateDetection;
    private SpStore mSpStore;
    /**
     * Cached reset time in epoch milliseconds; 0 means it has not been loaded from the store yet.
     */
    private long expired;
    /**
     * Two days in milliseconds: 2*24*60*60*1000 = 172,800,000.
     */
    public final static long INTERVAL = 2 * 24 * 60 * 60 * 1000;

    public PushHelper(Context context) {
        mSpStore = new SpStore(context, PREFERENCE);
        // Loads the stored map, or starts an empty one and persists it at once if none exists.
        setDuplicateDetection();
    }

    /**
     * Lazily creates one shared instance; later calls ignore their context argument.
     */
    public static PushHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushHelper(context);
        }
        return sInstance;
    }


    /**
     * True once more than INTERVAL has passed since the reset time; e.g. a reset at time T expires
     * for any check after T + 172,800,000 ms.
     */
    private boolean checkExpired() {
        long expired = getExpired();
        long current = System.currentTimeMillis();
        if ((current - expired) > INTERVAL) {
            return true;
        } else {
            return false;
        }
    }

    public boolean resetExpired() {
        long time = System.currentTimeMillis();
        String timeString = String.valueOf(time);
        // Stored as a decimal string and also cached, so later getExpired calls skip the store.
        mSpStore.put(KEY_DUPLICATE_DETECTION_EXPIRED, timeString);
        expired = time;
        return true;
    }

    /**
     * On the first call reads the stored time. An unparseable value falls back to now without
     * writing it back, and a missing value starts a fresh period through resetExpired.
     */
    public long getExpired(){
        if (expired == 0) {
            String timeString = mSpStore.get(KEY_DUPLICATE_DETECTION_EXPIRED, "");
            if (!TextUtils.isEmpty(timeString)) {
                try {
                    expired = Long.parseLong(timeString);
                } catch (Exception e) {
                    expired = System.currentTimeMillis();
                }
            } else {
                resetExpired();

            }
        }
        return expired;
    }

    private void setDuplicateDetection() {
        mDuplicateDetection = getDuplicateDetection();
        if (mDuplicateDetection == null) {
            mDuplicateDetection = new HashMap<String, BeanBasePush>();
            saveDuplicateDetection();
        }
    }

    public void addDuplicateDetection(String pushId, BeanBasePush basePush) {
        // Called for its lazy-load side effect; the result already lives in mDuplicateDetection.
        getDuplicateDetection();
        if (mDuplicateDetection != null) {
            // A repeated push id replaces the earlier bean, and the whole map is rewritten to
            // storage on each add.
            mDuplicateDetection.put(pushId, basePush);
            saveDuplicateDetection();
        }
    }

    public boolean checkDuplicate(String pushId) {
        boolean isDup = false;
        Map<String, BeanBasePush> duplicate = getDuplicateDetection();
        if (duplicate != null) {
            // Expiry is checked only here, so the record keeps growing until a lookup happens
            // after the interval.
            if (checkExpired()) {
                resetExpired();
                // Clears the whole record, not just old entries, so any id seen before the reset
                // counts as new afterward.
                duplicate.clear();
                saveDuplicateDetection();
            }
            // Only the presence of a key matters, so the stored beans act as markers.
            BeanBasePush pushData = duplicate.get(pushId);
            if (pushData != null) {
                isDup = true;
            }
        }
        return isDup;
    }

    private boolean saveDuplicateDetection() {
        // The whole map is serialized on every save; there is no per-entry write.
        String json = JSON.toJSONString(mDuplicateDetection);
        mSpStore.put(KEY_DUPLICATE_DETECTION, json);
        return true;
    }

    private Map<String, BeanBasePush> getDuplicateDetection() {
        if (mDuplicateDetection == null) {
            String json = mSpStore.get(KEY_DUPLICATE_DETECTION, "");
            if (!TextUtils.isEmpty(json)) {
                mDuplicateDetection = JSON.parseObject(json, new TypeReference<Map<String, BeanBasePush>>() {
                });
            }
        }
        return mDuplicateDetection;
    }
}
