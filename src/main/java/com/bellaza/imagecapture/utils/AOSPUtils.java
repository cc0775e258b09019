/*
 * Reads a photo file's orientation tag with Android's own android.media.ExifInterface and turns it
 * into a clockwise rotation in degrees.
 */
package com.bellaza.imagecapture.utils;

import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/** Photo helpers. */
public class AOSPUtils {
    /** The clockwise rotation (0, 90, 180 or 270) the photo's EXIF orientation asks for; 0 if unknown. */
    public static int getExifRotation(File file) {
        // A null or missing file gives 0 without trying to read it.
        if (file == null || !file.exists()) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Normal, mirrored and transposed orientations all give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file also gives 0.
            return 0;
        }
    }
}
