/*
 * Batches ids of items that were exposed and reports each id once per tracker until that tracker
 * is cleared. instance hands out one tracker per key and id pair from a static map.
 * recordExposured queues ids not yet sent and flushes once 50 are queued; sendAllRemain, or the
 * static sendAll across every tracker, flushes smaller leftovers. A flush joins the queued ids
 * with commas, moves them into the sent set and passes them to StatisticsUtil, using the tracker's
 * key as the action and its id as the parameter name.
 */
package com.in66.inchat.delegate.statistics;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ExposureStatistics  {

    /**
     * Ids already reported; recordExposured ignores these so an id is sent at most once until
     * clear.
     */
    private Set<String> mIdSetSended = new HashSet<>();
    private Set<String> mIdSetNew = new HashSet<>();

    private String key;
    private String id;

    /**
     * Keyed by key plus "_" plus id; nothing in this class removes entries, so trackers live as
     * long as the class.
     */
    private static HashMap<String, ExposureStatistics> map = new HashMap<>();

    private ExposureStatistics(){}

    public static ExposureStatistics instance(@NonNull String key, @NonNull String id) {
        // For example, key "feed" and id "uid" share the slot "feed_uid", so repeated calls with
        // them return the same tracker and its sets.
        String _key = key + "_" + id;
        ExposureStatistics exposureStatistics = map.get(_key);
        if (exposureStatistics == null) {
            exposureStatistics = new ExposureStatistics();
            exposureStatistics.key = key;
            exposureStatistics.id = id;
            map.put(_key, exposureStatistics);
        }
        return exposureStatistics;
    }

    public void recordExposured(String _id) {
        // A null id is dropped, and re-recording a queued id leaves the set unchanged, so
        // duplicates never appear twice in one batch.
        if (_id != null && !mIdSetSended.contains(_id)) {
            mIdSetNew.add(_id);
            checkAndSend();
        }
    }

    /**
     * Clearing the sent set too means ids reported earlier can be reported again afterwards.
     */
    public void clear() {
        mIdSetNew.clear();
        mIdSetSended.clear();
    }

    public static void sendAll() {
        for (ExposureStatistics exposureStatistics : map.values()) {
            exposureStatistics.sendAllRemain();
        }
    }

    public void sendAllRemain(){
        if (!mIdSetNew.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            Iterator<String> iterator = mIdSetNew.iterator();
            while (iterator.hasNext()) {
                String item = iterator.next();
                sb.append(item).append(",");
                mIdSetSended.add(item);
            }
            mIdSetNew.clear();
            // Trims the trailing comma, so queued ids a and b are sent as "a,b".
            if (sb.length() > 1) {
                sb.setLength(sb.length() - 1);
                sendToServer(sb.toString());
            }
        }
    }
    private static final int EXPOSURE_SEND_LIMIT = 50;

    private void checkAndSend(){
        // Smaller queues wait here until sendAllRemain or sendAll is called.
        if (mIdSetNew.size() >= EXPOSURE_SEND_LIMIT) {
            if (mIdSetNew.size() >= EXPOSURE_SEND_LIMIT) {
                StringBuilder sb = new StringBuilder();
                Iterator<String> iterator = mIdSetNew.iterator();
                while (iterator.hasNext()) {
                    String item = iterator.next();
                    sb.append(item).append(",");
                    mIdSetSended.add(item);
                }
                mIdSetNew.clear();
                if (sb.length() > 0) {
                    sb.setLength(sb.length() - 1);
                    sendToServer(sb.toString());
                }
            }
        }
    }

    private void sendToServer(String ids) {
        ContentValues contentValues = new ContentValues();
        // The tracker's id becomes the parameter name and the joined ids its value, posted under
        // the tracker's key as the action.
        contentValues.put(id, ids);
        statistics(key, contentValues);
    }

    public static void statistics(String action, ContentValues values) {
        StatisticsUtil.onEventSelf(action, values);
    }

    public static void statistics(String action) {
        statistics(action, null);
    }
}
