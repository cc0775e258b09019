package com.in66.inchat.lib.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class LocalImageUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns {width, height}, or null when the stream cannot be opened or anything throws while
     * reading.
     */
    public static int[] getImageSize(Context context, Uri imageUri) {
        if (PatchProxy.isSupport(new Object[]{context, imageUri}, (Object)null, changeQuickRedirect, true, 3415, new Class[]{Context.class, Uri.class}, int[].class)) {
            return (int[])PatchProxy.accessDispatch(new Object[]{context, imageUri}, (Object)null, changeQuickRedirect, true, 3415, new Class[]{Context.class, Uri.class}, int[].class);
        } else {
            int[] size = new int[2];

            try {
                InputStream is = getInputStream(context, imageUri);
                if (null != is) {
                    // Decode bounds only, so the dimensions are read without loading the pixels
                    Options options = new Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is, null, options);
                    // BitmapFactory reports -1 for both values when the data cannot be decoded. A
                    // non-image source therefore yields {-1, -1}, not null.
                    size[0] = options.outWidth;
                    size[1] = options.outHeight;
                    closeSilently(is);
                    return size;
                } else {
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static InputStream getInputStream(Context context, Uri uri) throws IOException {
        if (PatchProxy.isSupport(new Object[]{context, uri}, (Object)null, changeQuickRedirect, true, 3416, new Class[]{Context.class, Uri.class}, InputStream.class)) {
            return (InputStream)PatchProxy.accessDispatch(new Object[]{context, uri}, (Object)null, changeQuickRedirect, true, 3416, new Class[]{Context.class, Uri.class}, InputStream.class);
        } else {
            InputStream inputStream = null;

            // A missing file or content entry gives null instead of an exception. Other
            // IOExceptions still propagate, and the caller owns and must close any stream
            // returned.
            try {
                // The URI must have a scheme; getScheme() returning null makes this comparison
                // throw.
                if (uri.getScheme().equals("file")) {
                    inputStream = new FileInputStream(uri.getPath());
                } else {
                    inputStream = context.getContentResolver().openInputStream(uri);
                }
            } catch (FileNotFoundException e) {
                ;
            }

            return inputStream;
        }
    }

    /**
     * Accepts null. Any Throwable from close() is swallowed, so this never throws.
     */
    public static void closeSilently(Closeable c) {
        if (PatchProxy.isSupport(new Object[]{c}, (Object)null, changeQuickRedirect, true, 3417, new Class[]{Closeable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{c}, (Object)null, changeQuickRedirect, true, 3417, new Class[]{Closeable.class}, Void.TYPE);
        } else {
            if (c != null) {
                try {
                    c.close();
                } catch (Throwable e) {
                    ;
                }
            }

        }
    }
}
