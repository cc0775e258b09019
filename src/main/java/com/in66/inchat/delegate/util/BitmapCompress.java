package com.in66.inchat.delegate.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.in66.inchat.delegate.common.ChatFolder;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks a picture file and writes the result as a JPEG in the image cache folder.
 */
public class BitmapCompress {

    /**
     * Scales so that neither side exceeds maxSide. Returns {path, width, height}, or null when the
     * file can't be read or written.
     */
    public static String[] compressSmallThanFixSize(String path, int maxSide) {
        Bitmap bitmap = decode(path);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        return save(scale(bitmap, scale));
    }

    /** Scales so that the width does not exceed maxWidth; returns the new file's path or null. */
    public static String compressSmallToFixWidth(String path, int maxWidth) {
        Bitmap bitmap = decode(path);
        if (bitmap == null) {
            return null;
        }
        String[] result = save(scale(bitmap, Math.min(1f, (float) maxWidth / bitmap.getWidth())));
        return result == null ? null : result[0];
    }

    private static Bitmap decode(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    private static Bitmap scale(Bitmap bitmap, float scale) {
        if (scale >= 1f) {
            return bitmap;
        }
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    private static String[] save(Bitmap bitmap) {
        File out = new File(ChatFolder.getImageCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return new String[]{out.getAbsolutePath(), String.valueOf(bitmap.getWidth()), String.valueOf(bitmap.getHeight())};
    }
}
