/*
 * Wraps a disk-backed Cache in a lazily created singleton and gates reads and writes on the public
 * mShouldCache flag. Each key is an MD5 of the API prefix, API name and method, optionally
 * followed by a result-object name, and generated entries get a ten-minute TTL. setApiVersion
 * swaps in a fresh cache rooted in a per-version folder under external storage, so later calls use
 * that folder. The invalidate, remove and clear methods act on whichever cache is current,
 * whatever the flag says.
 */
package com.bellaza.infashion.lib.http.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bellaza.infashion.lib.http.HttpUtils;
import com.bellaza.infashion.lib.http.encrypt.Encrypt;

import java.io.File;

public class CacheDispatcherEvo {
	private static final String TAG = "CacheDispatcherEvo";
	/**
	 * Lifetime of a generated entry in milliseconds: 10 × 60 × 1000 = 600,000, which is ten
	 * minutes.
	 */
	public static final long EXPIREDTIME =10 * 60 * 1000;
	private Context mContext;
	private String mApiVersion;
	/**
	 * While this is false, fetch returns null and put stores nothing; invalidate, clearCache,
	 * clearAll and clearFuzzy ignore it.
	 */
	public boolean mShouldCache = false;
	/**
	 * volatile, so a cache swapped in by setApiVersion on one thread is seen by the others.
	 */
	private volatile Cache mCache;
	/**
	 * Creates <external storage>/in/.cache/<version> if it is absent and initializes the new cache
	 * before assigning it, so readers never pick up a cache that has not been initialized.
	 */
	public void setApiVersion(String version){
		this.mApiVersion = version;
		String rootDir = Environment.getExternalStorageDirectory().getPath();
		File dir = new File(rootDir + File.separator + "in" + File.separator + ".cache" + File.separator + version);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Cache cache = new DiskBasedCache(dir);
		cache.initialize();
		mCache = cache;
	}
	private static volatile CacheDispatcherEvo sInstance;

	/**
	 * Double-checked locking: the volatile field lets the first check skip the lock once the
	 * instance exists, and only the context from the first call is kept.
	 */
	public static CacheDispatcherEvo getInstance(Context context) {
		if (sInstance == null) {
			synchronized (CacheDispatcherEvo.class) {
				if (sInstance == null) {
					sInstance = new CacheDispatcherEvo(context);
				}
			}
		}
		return sInstance;
	}

	public CacheDispatcherEvo(Context context) {
		mContext = context;
		String rootDir = Environment.getExternalStorageDirectory().getPath();
		final String FOLDER_API_CACHE = rootDir + File.separator + "in" + File.separator + ".cache";
		File dir = new File(FOLDER_API_CACHE);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		final String FOLDER_VER = FOLDER_API_CACHE + File.separator + mApiVersion;
		dir = new File(FOLDER_VER);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		mCache = new DiskBasedCache(dir);
		initialize();
	}

	private void initialize() {
		mCache.initialize();
	}

	public Cache.Entry fetch(String key) {
		Cache.Entry entry = null;
		if (mShouldCache) {
			Log.e(TAG, "fetch " + key);
			entry = mCache.get(key);
			// Missing or expired entries are only served while offline
			if (entry == null || entry.isExpired()) {
				boolean networkIsConnected = HttpUtils.isNetworkConnected(mContext);
				if (networkIsConnected) {
					entry = null;
				}
			}
		}
		return entry;
	}

	public void put(String key, Cache.Entry entry) {
		if (mShouldCache) {
			mCache.put(key, entry);
		}
	}
	
	public void invalidate(String key){
		mCache.invalidate(key, true);
	}
	
	public void clearCache(String apiprefix,String api,String method,String responseResultObject){
		String key = generateKey(apiprefix, api, method, responseResultObject);
		mCache.remove(key);
	}
	
	public void clearAll(){
		mCache.clear();
	}

	/**
	 * The cast holds because both assignments to mCache in this class create a DiskBasedCache;
	 * what counts as a match is decided by ergodicDelete.
	 */
	public void clearFuzzy(String fuzzy){
		((DiskBasedCache) mCache).ergodicDelete(fuzzy);
	}
	
	/**
	 * The entry goes through put, so nothing is stored while mShouldCache is false, yet the entry
	 * is still returned. An entry created at time T reports isExpired after T + 600,000 ms.
	 */
	public Cache.Entry generateEntry(String key,byte[] resp){
		Cache.Entry entry = new Cache.Entry();
		entry.data = resp;
		entry.ttl = System.currentTimeMillis() + EXPIREDTIME;
		put(key, entry);
		return entry;
	}
	
	public static String generateKey(String apiPrefix,String api,String method,String responseResultObject){
		String key = generateCommonKey(apiPrefix, api, method);
		if(!TextUtils.isEmpty(responseResultObject)){
			key = key + "@" + responseResultObject;
		}
		return key;
	}

	/**
	 * The three parts are joined with no separator before hashing, so ("a", "bc", m) and ("ab",
	 * "c", m) give the same key.
	 */
	public static String generateCommonKey(String apiPrefix,String api,String method){
		String key = Encrypt.md5(apiPrefix + api + method);
		return key;
	}
}
