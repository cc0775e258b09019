/*
 * Turns a list of coordinates into addresses on a worker thread. It first checks a JSON cache in
 * SharedPreferences, matched by LocationInfo id, and otherwise asks AMap's GeocodeSearch. A
 * CountDownLatch sized to the list is counted down once per point, whether by a cache hit, a
 * geocode callback or a null point. The worker waits at most six seconds, posts to the handler,
 * which passes mList to the listener with code 0, and then appends newly resolved addresses to the
 * cache. mList and mListener are instance state shared by the caller, the worker and the handler,
 * so one helper serves one request at a time.
 */
package com.bellaza.lib.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bellaza.infashion.common.storage.log.LogHasTime;
import com.bellaza.infashion.common.storage.log.LogRecorder;
import com.bellaza.infashion.lib.function.Log;
import com.bellaza.infashion.lib.util.JSONUtil;
import com.bellaza.lib.comm.framework.location.ALocationService;
import com.bellaza.lib.comm.framework.location.bean.AddressInfo;
import com.bellaza.lib.comm.framework.location.bean.BeanLocationInfoCache;
import com.bellaza.lib.comm.framework.location.bean.LatLongCustomPoint;
import com.bellaza.lib.comm.framework.location.bean.LocationInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ObtainLocationHelper {
    private final static String TAG = "ObtainLocationHelper";
    private static final String SP_FILE_NAME = "location_cache_prefs_data";
    private static final String KEY_DATA_LOCATION_CACHE = "key_data_global";
    private Context mContext;

    /**
     * Wraps a single point in a list. A null point returns without ever calling the listener.
     */
    public void getLocationInfoAsync(Context context, LatLongCustomPoint latLongPoint, ALocationService.OnResultListener listener) {
        List<LatLongCustomPoint> items = new ArrayList();
        if (latLongPoint != null) {
            items.add(latLongPoint);
            getLocationInfoAsync(context, items, listener);
        }
    }

    public void getLocationInfoAsync(Context context, List<LatLongCustomPoint> latLongPoints, ALocationService.OnResultListener listener) {
        // With a null context or listener nothing happens and no callback is made.
        if (context == null || listener == null) {
            return;
        }
        this.mListener = listener;
        setLocationInfoList(latLongPoints);
        mContext = context;
        Log.e(TAG, mList.size() + "");
        // A null or empty list starts no thread, so the listener is never called.
        if (latLongPoints != null && latLongPoints.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    gotoSearch();
                }
            }).start();
        }

    }


    private List<LocationInfo> mList;

    private void setLocationInfoList(List<LatLongCustomPoint> latLongPoints) {
        mList = new ArrayList<>();
        if (latLongPoints != null) {
            for (LatLongCustomPoint point : latLongPoints) {
                mList.add(new LocationInfo(point));
            }
        }
    }

    private ALocationService.OnResultListener mListener;

    /**
     * Bound to the looper of the thread that creates the helper. Results arrive there with code 0
     * even after a timeout, and any point not resolved keeps a null address.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mListener != null && mList != null) {
                mListener.onResult(0, mList);
            }

        }
    };

    private void gotoSearch() {
        // The count equals the number of points. Each point must trigger exactly one countDown, or
        // await falls back to its timeout.
        final CountDownLatch lock = new CountDownLatch(mList.size());
        for (int i = 0; i < mList.size(); i++) {
            // A separate GeocodeSearch per point ties each listener to its own LocationInfo.
            GeocodeSearch searchGeo = new GeocodeSearch(mContext);
            Log.e(TAG, "i:" + i);
            // A cache hit counts the latch down inside getFromLocal, so AMap is skipped for that
            // point.
            boolean res = getFromLocal(mContext, mList.get(i), lock);
            if (!res) {
                getFromAMap(mList.get(i), searchGeo, lock);

            }
        }

        try {

            // Waits at most 6000 ms. The timeout result is ignored, so results are sent with
            // whatever has resolved by then.
            lock.await(6000 * 1, TimeUnit.MILLISECONDS);
            sendMessage();
            // Runs after the message is posted. Only addresses with a province are stored.
            saveToLocal();

        } catch (Exception e) {
            // On an exception the listener is still notified, but the cache is not updated.
            sendMessage();
            e.printStackTrace();
        }
    }

    private void sendMessage() {
        mHandler.sendEmptyMessage(0);
    }


    private void getFromAMap(final LocationInfo info, GeocodeSearch searchGeo, final CountDownLatch lock) {
        LatLonPoint latLonPoint = getPoint(info.latLongCustomPoint);
        if (latLonPoint != null) {
            // info.radius is the search radius, and GeocodeSearch.AMAP selects AMap coordinates.
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, info.radius, GeocodeSearch.AMAP);
            searchGeo.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    if (regeocodeResult != null) {
                        RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
                        if (address != null) {
                            info.address = new AddressInfo();
                            info.address.province = address.getProvince();
                            info.address.city = address.getCity();
                            info.address.district = address.getDistrict();
                            // Street name and number are joined without a separator, so "Main Rd"
                            // and "12" give "Main Rd12".
                            info.address.street = address.getStreetNumber().getStreet() + address.getStreetNumber().getNumber();
                        }
                    }
                    // Counts down even when the result or address is null, so a failed lookup does
                    // not hold the wait.
                    lock.countDown();
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
            searchGeo.getFromLocationAsyn(regeocodeQuery);
        } else {
            // A null coordinate cannot be queried, so it is counted at once.
            lock.countDown();
        }
    }

    private boolean getFromLocal(Context context, LocationInfo info, final CountDownLatch lock) {
        boolean res = false;
        if (info == null) {
            return res;
        }
        // The cache is read and parsed again for every point.
        List<LocationInfo> saveList = getLocationCache().itemInfos;
        // Points without an id never match the cache and always go to AMap.
        if (saveList != null && saveList.size() > 0 && !TextUtils.isEmpty(info.id)) {
            for (LocationInfo item : saveList) {
                if (!TextUtils.isEmpty(item.id) && item.id.equals(info.id)) {
                    // Only cached entries with a non-empty province count as hits. Others fall
                    // through to a fresh lookup.
                    if (item.address != null && !TextUtils.isEmpty(item.address.province)) {
                        res = true;
                        info.address = item.address;
                        lock.countDown();
                        break;
                    }
                }
            }
        }
        return res;
    }

    private LatLonPoint getPoint(LatLongCustomPoint location) {
        LatLonPoint point = null;
        if (location != null) {
            point = new LatLonPoint(location.latitude, location.longitude);
        }
        return point;
    }

    private SharedPreferences getSharedPreferences() {
        return mContext.getSharedPreferences(
                SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    private BeanLocationInfoCache getLocationCache() {
        String globalData = getSharedPreferences().getString(KEY_DATA_LOCATION_CACHE, "");
        BeanLocationInfoCache beanLocationCacheData = null;
        if (!TextUtils.isEmpty(globalData)) {
            try {
                globalData = JSONUtil.toJSONString(globalData);
                beanLocationCacheData = JSONObject.parseObject(globalData, BeanLocationInfoCache.class, Feature.SupportArrayToBean);
            } catch (Exception e) {
                LogRecorder.instance().record(new LogHasTime("解析错误：" + globalData));
            }

        }
        // Writes the empty cache back so later reads find valid JSON.
        if (beanLocationCacheData == null) {
            beanLocationCacheData = new BeanLocationInfoCache();
            saveLocationCacheToSp(beanLocationCacheData);
        }
        return beanLocationCacheData;
    }

    private void saveLocationCacheToSp(BeanLocationInfoCache beanLocationInfoCache) {
        if (beanLocationInfoCache != null) {
            SharedPreferences sp = getSharedPreferences();
            SharedPreferences.Editor edit = sp.edit();
            String settingData = JSONObject.toJSONString(beanLocationInfoCache);
            // apply() commits to memory at once and writes to disk asynchronously.
            edit.putString(KEY_DATA_LOCATION_CACHE, settingData).apply();
        }
    }

    private void saveToLocal() {
        BeanLocationInfoCache beanLocationCache = getLocationCache();
        List<LocationInfo> savedList = beanLocationCache.itemInfos;
        List<LocationInfo> toSaveList = new ArrayList<>();
        // Appends entries that have an id, are not yet cached and have a province. Existing
        // entries are never replaced. For example, with ids a and b where a is already cached,
        // only b is added, provided it resolved.
        for (LocationInfo toSave : mList) {
            if (!TextUtils.isEmpty(toSave.id)) {
                boolean has = false;
                for (LocationInfo saved : savedList) {
                    if (!TextUtils.isEmpty(saved.id) && toSave.id.equals(saved.id)) {
                        has = true;
                        break;
                    }
                }
                if (!has && toSave.address != null && !TextUtils.isEmpty(toSave.address.province)) {
                    toSaveList.add(toSave);
                }
            }
        }
        savedList.addAll(toSaveList);
        saveLocationCacheToSp(beanLocationCache);
    }
}
