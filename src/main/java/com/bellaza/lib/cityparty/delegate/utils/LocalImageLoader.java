/*
 * Decodes in two passes. A bounds-only read gives the original size and a power-of-two sample
 * factor, and a real decode at that sample follows. When the sampled bitmap is still over the
 * limit, it is scaled down exactly to the limit. The private decode helper reads "file" URIs by
 * path and opens every other URI through the content resolver. Any exception or OutOfMemoryError
 * comes back as an info whose bitmap is null.
 */
package com.bellaza.lib.cityparty.delegate.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes a local image, sampled down so its long side stays within the level's limit
 * (level 1: 1280 px, level 2: 1920 px, otherwise 2560 px).
 */
public class LocalImageLoader {

    /** Photos saved for publishing are written at JPEG quality 93 instead of 100. */
    public static final boolean USE_NEW_SAVE = true;

    private final Context mContext;
    private final int mMaxSide;

    public static class BitmapInfo {
        public Bitmap bitmap;
        public int originWidth;
        public int originHeight;
    }

    public LocalImageLoader(Context context, int level) {
        // The application context is kept when there is one, so the loader does not hold on to an
        // activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Any level other than 1 or 2, including 0 or negative values, gets 2560.
        mMaxSide = level == 1 ? 1280 : (level == 2 ? 1920 : 2560);
    }

    /** Never returns null; bitmap is null when the image can't be read. */
    public BitmapInfo decodeBitmap(Uri uri) {
        BitmapInfo info = new BitmapInfo();
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            info.originWidth = options.outWidth;
            info.originHeight = options.outHeight;
            int sample = 1;
            // The sample doubles only while one more halving would still leave the long side at or
            // above the limit. For a 5000 px side and 1280: 5000/2 = 2500 ≥ 1280 gives sample 2,
            // and 5000/4 = 1250 stops the loop. The sampled bitmap therefore never falls below the
            // limit.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= mMaxSide) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = decode(uri, options);
            // A failed decode gives 0, which skips scaling, so the null bitmap is returned.
            int longSide = bitmap == null ? 0 : Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longSide > mMaxSide) {
                // Continuing the example, 2500 px gives scale 0.512, and the long side becomes
                // 1280.
                float scale = (float) mMaxSide / longSide;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                // createScaledBitmap can return the same instance, which must not be recycled.
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            info.bitmap = bitmap;
        } catch (Exception | OutOfMemoryError e) {
            info.bitmap = null;
        }
        return info;
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        // The stream is closed after each pass. An openInputStream failure propagates to
        // decodeBitmap's catch.
        try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
