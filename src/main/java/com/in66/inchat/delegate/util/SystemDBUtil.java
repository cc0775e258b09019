/*
 * Registers a generated QR image file in the external MediaStore images table and removes such
 * rows by file path. insertMediaDB writes the row directly, then asks the media scanner to scan
 * the same file; deleteFileDB removes every row whose _data column equals the given path.
 */
package com.in66.inchat.delegate.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.in66.inchat.delegate.common.ChatFolder;
import com.bellaza.infashion.ContextProvider;
import com.bellaza.infashion.lib.http.encrypt.Encrypt;

import java.io.File;

public class SystemDBUtil {

    /**
     * 将新生成的二维码生成到相册数据库
     * @param filePath
     */
    public static Uri insertMediaDB(Context mContext, String filePath) {
        long dateTaken = System.currentTimeMillis();
        // The bucket id is the hashCode of the QR directory path string, and the bucket display
        // name is that directory's last path segment in lower case.
        String bucketId = String.valueOf(ChatFolder.getQrImageDir()
                .hashCode());
        File file = new File(ChatFolder.getQrImageDir());
        String bucketDisplayName = file.getName().toLowerCase();
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues contentValues = new ContentValues(9);
        // Title and display name both hold Encrypt.md5 of the full path, not the file's own name.
        contentValues.put(MediaStore.Images.ImageColumns.TITLE, Encrypt.md5(filePath));
        contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, Encrypt.md5(filePath));
        contentValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Aries");
        contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        contentValues.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        contentValues.put(MediaStore.Images.ImageColumns.BUCKET_ID, bucketId);
        contentValues.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, bucketDisplayName);
        contentValues.put("_data", filePath);
        Uri path = resolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        // The scan uses ContextProvider's context, not mContext, and is not awaited; the Uri from
        // insert is returned either way and is null if the provider rejected the row.
        saveImageToMediaScanner(new File(filePath));

        return path;
    }

    private static void saveImageToMediaScanner(File f) {
        MediaScannerConnection.scanFile(ContextProvider.get(), new String[] {
                f.toString()
        }, null, null);
    }

    /**
     * 从数据库删除文件
     * @param path
     */
    public static void deleteFileDB(Context mContext,String path) {
        try {
            ContentResolver cr = mContext.getContentResolver();
            // Errors are swallowed, so a failed delete is silent; a path with no matching row
            // deletes nothing.
            cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[] {path});
        }catch (Exception e){

        }
    }


}
