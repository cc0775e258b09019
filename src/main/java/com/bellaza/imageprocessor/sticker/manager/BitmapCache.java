/*
 * Keeps decoded Bitmaps in memory under String keys, using an Android LruCache whose budget is a
 * third of the process's maximum heap, counted in kilobytes. Each entry is weighed by its pixel
 * bytes in kilobytes, so the least recently used bitmaps are evicted once the total passes that
 * budget, and every bitmap that leaves the cache is recycled. Each method first offers its call to
 * PatchProxy through changeQuickRedirect and runs its own body only when PatchProxy.isSupport
 * returns false.
 */
package com.bellaza.imageprocessor.sticker.manager;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BitmapCache {
	
	/**
	 * Passed to every PatchProxy check in this class; when isSupport reports a replacement,
	 * accessDispatch's result is returned instead of the local body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Created once in the constructor with a kilobyte limit; getBitmap and setBitmap go straight
	 * to it.
	 */
	LocalLruCache mCache;
	
	public BitmapCache() {
		// The limit must use the same unit as sizeOf, kilobytes; for example a 256 MB heap gives
		// 262144 KB / 3 = 87381 KB.
		mCache = new LocalLruCache(getMaxCacheSize());
	}
	
	/**
	 * Returns null on a miss; a hit marks the entry as most recently used.
	 */
	public Bitmap getBitmap(String key) {
		return PatchProxy.isSupport(new Object[]{key}, this, changeQuickRedirect, false, 7037, new Class[]{String.class}, Bitmap.class) ? (Bitmap) PatchProxy.accessDispatch(new Object[]{key}, this, changeQuickRedirect, false, 7037, new Class[]{String.class}, Bitmap.class) : mCache.get(key);
	}
	
	/**
	 * Returns the bitmap previously stored under key, or null; LruCache hands that previous bitmap
	 * to entryRemoved, so it is recycled, and the put may also evict older entries.
	 */
	public Bitmap setBitmap(String key, Bitmap value) {
		return PatchProxy.isSupport(new Object[]{key, value}, this, changeQuickRedirect, false, 7038, new Class[]{String.class, Bitmap.class}, Bitmap.class) ? (Bitmap) PatchProxy.accessDispatch(new Object[]{key, value}, this, changeQuickRedirect, false, 7038, new Class[]{String.class, Bitmap.class}, Bitmap.class) : mCache.put(key, value);
	}
	
	/**
	 * Converts Runtime.maxMemory from bytes to whole kilobytes, truncating.
	 */
	private int getAppMaxMemory() {
		return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7039, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7039, new Class[0], Integer.TYPE)).intValue() : (int) (Runtime.getRuntime().maxMemory() / 1024L);
	}
	
	/**
	 * Integer division, so the remainder of the third is dropped.
	 */
	public int getMaxCacheSize()
	{
		return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7040, new Class[0], Integer.TYPE) ? ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7040, new Class[0], Integer.TYPE)).intValue() : getAppMaxMemory() / 3;
	}
	
	/**
	 * A non-static inner class, so each instance holds a reference to its enclosing BitmapCache.
	 */
	public class LocalLruCache extends LruCache<String, Bitmap> {
		public static ChangeQuickRedirect changeQuickRedirect;
		public LocalLruCache(int maxSize) {
			super(maxSize);
		}
		
		/**
		 * Weighs an entry as row bytes times height, divided down to whole kilobytes; a 100x100
		 * ARGB_8888 bitmap has 400 row bytes, 40000 bytes, weight 39, and a bitmap under 1 KB
		 * weighs 0.
		 */
		@Override
		public int sizeOf(String key, Bitmap bitmap) {
			if(PatchProxy.isSupport(new Object[]{key, bitmap}, this, changeQuickRedirect, false, 7041, new Class[]{String.class, Bitmap.class}, Integer.TYPE)){
				return ((Integer) PatchProxy.accessDispatch(new Object[]{key, bitmap}, this, changeQuickRedirect, false, 7041, new Class[]{String.class, Bitmap.class}, Integer.TYPE)).intValue();
			}
			return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
		}
		
		/**
		 * LruCache calls this on eviction, on remove and when put replaces a value; oldValue is
		 * recycled in every case, so callers must stop drawing a bitmap once it has left the
		 * cache.
		 */
		@Override
		public void entryRemoved(boolean evicted, String key, Bitmap oldValue,
				Bitmap newValue) {
			if(PatchProxy.isSupport(new Object[]{new Byte(evicted ? (byte) 1 : (byte) 0), key, oldValue, newValue}, this, changeQuickRedirect, false, 7042, new Class[]{Boolean.TYPE, String.class, Bitmap.class, Bitmap.class}, Void.TYPE)){
				PatchProxy.accessDispatch(new Object[]{new Byte(evicted ? (byte) 1 : (byte) 0), key, oldValue, newValue}, this, changeQuickRedirect, false, 7042, new Class[]{Boolean.TYPE, String.class, Bitmap.class, Bitmap.class}, Void.TYPE);
				return;
			}
			oldValue.recycle();
		}
		
	}

}
