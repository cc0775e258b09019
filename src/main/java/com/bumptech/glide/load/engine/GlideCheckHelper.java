/*
 * Looks up a Bitmap already held in Glide's in-memory resource cache for a given URL, using
 * reflection because the needed fields are non-public. getCacheMap walks from Glide to its engine,
 * the engine's cache and that cache's backing map; checkMemoryCached scans the map's keys and
 * isKey compares each key's model field to the URL. Reflection or cast failures are printed and
 * become a null or false result.
 */
package com.bumptech.glide.load.engine;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Glide 内存缓存检测
 */

public class GlideCheckHelper {

    /**
     * Returns the matched entry's object only when it is a Bitmap; a match holding anything else
     * ends the scan with null, as do a missing map or any exception.
     */
    public static Bitmap checkMemoryCached(Context context, String url) {
        try {
            Map map = getCacheMap(context);
            if (map != null) {
                Iterator it = map.keySet().iterator();
                while (it.hasNext()) {
                    Key key = (Key) it.next();
                    EngineKey engineKey = (EngineKey) key;
                    if (isKey(engineKey, url)) {
                        Object obj = map.get(engineKey);// return EngineResource
                        EngineResource resource = (EngineResource) obj;
                        obj = resource.get();
                        if (obj instanceof Bitmap) {
                            return (Bitmap) obj;
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads EngineKey's private model field and compares with url.equals, so a null url throws, is
     * caught and yields false; a model that is not an equal String never matches.
     */
    private static boolean isKey(EngineKey key, String url) {
        Field field = null;
        try {
            field = EngineKey.class.getDeclaredField("model");
            field.setAccessible(true);
            Object obj = field.get(key);
            return url.equals(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads Glide's private memoryCache field; returns null when the field is absent or the cast
     * fails.
     */
    private static com.bumptech.glide.util.LruCache<Key, Resource<?>> getMemoryCache(Context context) {
        Glide glide = GlideApp.get(context);
        com.bumptech.glide.util.LruCache<Key, Resource<?>> sCache = null;
        Field field = null;
        try {
            field = Glide.class.getDeclaredField("memoryCache");
            if (field != null) {
                field.setAccessible(true);
                Object obj = field.get(glide);
                sCache = (com.bumptech.glide.util.LruCache<Key, Resource<?>>) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sCache;
    }

    /**
     * Three reflective hops, Glide.engine, then Engine.cache, then LruCache.cache cast to
     * LinkedHashMap, so reads through the returned map do not pass through LruCache methods.
     */
    private static LinkedHashMap<Key, EngineResource<?>> getCacheMap(Context context) {
        Glide glide = GlideApp.get(context);
        com.bumptech.glide.util.LruCache<Key, Resource<?>> sCache = null;
        Field field = null;
        try {
            field = Glide.class.getDeclaredField("engine");
            if (field != null) {
                field.setAccessible(true);
                Object obj = field.get(glide);
                Engine engine = (Engine) obj;
                field = Engine.class.getDeclaredField("cache");
                field.setAccessible(true);
                obj = field.get(engine);
                sCache = (com.bumptech.glide.util.LruCache<Key, Resource<?>>) obj;
                field = com.bumptech.glide.util.LruCache.class.getDeclaredField("cache");
                field.setAccessible(true);
                obj = field.get(sCache);
                return (LinkedHashMap) obj;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
