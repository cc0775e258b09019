/* Stand-in for the old Weibo SDK (3.x API, not served on Maven Central): image part of a share, as a file path or as JPEG bytes. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    public String imagePath;
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
