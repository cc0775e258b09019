/*
 * Loads bitmaps by file path through a BitmapCache: on a cache hit the cached bitmap is returned,
 * otherwise the file is decoded and a non-null result is stored under its path. Decoding first
 * reads only the image dimensions and returns null for images whose estimated size exceeds
 * LIMIT_BITMAP_SIZE, which is half of the cache's maximum size.
 */
package com.bellaza.imageprocessor.sticker.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

public class BitmapManager {
    BitmapCache mCache = new BitmapCache();
    //小于50%缓存空间
    public int LIMIT_BITMAP_SIZE = mCache.getMaxCacheSize()/2;

    /**
     * Returns null when the file cannot be read or is too large; because null is never cached, a
     * later call for the same path tries the decode again.
     */
    public Bitmap getBitmap(String path) {
        Bitmap bitmap = mCache.getBitmap(path);
        if (bitmap == null) {
            bitmap = decodeFile(path);

            if(null != bitmap){
                mCache.setBitmap(path, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * 获取应用程序的最大可用内存（KB）
     */
    public int getAppMaxMemory() {
        return (int)(Runtime.getRuntime().maxMemory()/1024);
    }


    private Bitmap decodeFile(String path) {
        Bitmap bitmap = null;
        try (FileInputStream fis = new FileInputStream(path)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating any pixel
            // memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);

            //判断是否超出缓存空间
            int sizePosiable = (options.outWidth * options.outHeight * 4)/1024;
            // The estimate assumes 4 bytes per pixel and is expressed in KB, so a 1000×1000 image
            // gives 4,000,000 / 1024 = 3906.
            if(sizePosiable > LIMIT_BITMAP_SIZE){
                return null;
            }

            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
        } catch (IOException e) {
            // On a read error the trace is printed and bitmap is still null, so the method returns
            // null.
            e.printStackTrace();
        }
        return bitmap;
    }
}
