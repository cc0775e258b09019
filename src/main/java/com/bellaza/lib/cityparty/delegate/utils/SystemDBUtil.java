/*
 * Registers image and video files with the Android MediaStore and removes image rows by path. Each
 * insert builds a ContentValues row, inserts it into the external images or video table through
 * the ContentResolver, and asks the media scanner to scan the same path. Insert errors are caught
 * and printed, so callers get back the Uri prepared before the insert instead of an exception.
 */
package com.bellaza.lib.cityparty.delegate.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.text.TextUtils;

import com.bellaza.infashion.lib.http.encrypt.Encrypt;
import com.bellaza.lib.cityparty.delegate.folder.AppFolder;

import java.io.File;

public class SystemDBUtil {
	/**
	 * 插入系统图片库
	 * @param filedir
	 *            文件所在目录
	 * @param filename
	 *            不带后缀的文件名
	 * @param fileExt
	 *            文件扩展名
	 */
	public static Uri insertMediaDB(Context context, String filedir, String filename, String fileExt) {
		long now = System.currentTimeMillis();
		// Both image inserts use one bucket: its id is the hash code of the app folder path, and
		// its display name is that folder's last path segment in lower case.
		String CAMERA_IMAGE_BUCKET_ID = String.valueOf(AppFolder.FOLDER_CITYPARTY.hashCode());
		File cacheDir = new File(AppFolder.FOLDER_CITYPARTY);
		String CAMERA_IMAGE_BUCKET_NAME = cacheDir.getName().toLowerCase();
		// No separator goes before fileExt, so it must include its dot; "/a", "b" and ".jpg" give
		// "/a/b.jpg".
		String absolutefilePath = filedir + File.separator + filename + fileExt;
		ContentResolver mContentResolver = context.getContentResolver();
		ContentValues values = new ContentValues(9);
		values.put(Images.Media.TITLE, filename);
		values.put(Images.Media.DISPLAY_NAME, filename);
		values.put(Images.Media.DESCRIPTION, "Aries");
		values.put(Images.Media.DATE_TAKEN, Long.valueOf(now));
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		values.put(Images.Media.ORIENTATION, Integer.valueOf(0));
		values.put(Images.Media.BUCKET_ID, CAMERA_IMAGE_BUCKET_ID);
		values.put(Images.Media.BUCKET_DISPLAY_NAME, CAMERA_IMAGE_BUCKET_NAME);
		values.put("_data", absolutefilePath);
		Uri uri = Uri.parse("");
		try {
			// ContentResolver.insert may return null, and that null is passed straight back to the
			// caller.
			uri = mContentResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Unlike the other inserts, this one sends the scan request even when the insert threw.
		insertMediaScan(context, absolutefilePath);
		return uri;
	}

	/**
	 * 插入系统视频库
	 * @param context
	 * @param absolutefilePath
	 * @return
	 */
	public static Uri insertVideoMediaDB(Context context , String absolutefilePath){
		File mfile = new File(absolutefilePath);
		ContentValues values = null;
		Uri uri = Uri.parse("");
		ContentResolver rr = context.getContentResolver();
		long now = System.currentTimeMillis();
		// DATE_TAKEN is stored in milliseconds, while DATE_MODIFIED and DATE_ADDED are in seconds,
		// so 12,345 ms becomes 12.
		long nows = now/1000;
		values = new ContentValues();
		values.put(MediaStore.Video.VideoColumns.TITLE, Encrypt.md5(absolutefilePath));
		values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, Encrypt.md5(absolutefilePath));
		values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
		values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, now);
		values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, nows);
		values.put(MediaStore.Video.VideoColumns.DATE_ADDED, nows);
		values.put(MediaStore.Video.VideoColumns.DATA, absolutefilePath);
		values.put(MediaStore.Video.VideoColumns.SIZE, mfile.length());
		
		// A length of 0 means the duration could not be read, so the DURATION column is left out
		// rather than set to 0.
		int length = getVideoLengthMs(absolutefilePath);
		if (length != 0) {
			values.put(MediaStore.Video.VideoColumns.DURATION, length);
		}
		
		try {
			uri = rr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
			insertMediaScan(context, absolutefilePath);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return uri;
	}

	/**
	 * Reads the duration metadata of a local file in milliseconds. Any exception, a missing key or
	 * a non-numeric value yields 0. The retriever is released in finally, and errors from release
	 * are ignored so they cannot replace the result.
	 */
	public static int getVideoLengthMs(String path) {
		int len = 0;
		MediaMetadataRetriever r = null;
		try {
			r = new MediaMetadataRetriever();
			r.setDataSource(path);
			String s = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (s != null) {
				len = Integer.parseInt(s);
			}
		} catch (Exception e) {
		} finally {
			if (r != null) {
				try {
					r.release();
				} catch (Exception e) {
				}
			}
		}
		return len;
	}

	/**
	 * 插入系统图片库, 标题与显示名为路径的md5
	 * @param absolutefilePath
	 *            文件绝对路径
	 */
	public static Uri insertMediaDB(Context context, String absolutefilePath) {
		long now = System.currentTimeMillis();
		String CAMERA_IMAGE_BUCKET_ID = String.valueOf(AppFolder.FOLDER_CITYPARTY.hashCode());
		File cacheDir = new File(AppFolder.FOLDER_CITYPARTY);
		String CAMERA_IMAGE_BUCKET_NAME = cacheDir.getName().toLowerCase();
		ContentResolver mContentResolver = context.getContentResolver();
		ContentValues values = new ContentValues(9);
		// Title and display name are the md5 of the full path, so the same path always gets the
		// same name.
		values.put(Images.Media.TITLE, Encrypt.md5(absolutefilePath));
		values.put(Images.Media.DISPLAY_NAME, Encrypt.md5(absolutefilePath));
		values.put(Images.Media.DESCRIPTION, "Aries");
		values.put(Images.Media.DATE_TAKEN, Long.valueOf(now));
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		values.put(Images.Media.ORIENTATION, Integer.valueOf(0));
		values.put(Images.Media.BUCKET_ID, CAMERA_IMAGE_BUCKET_ID);
		values.put(Images.Media.BUCKET_DISPLAY_NAME, CAMERA_IMAGE_BUCKET_NAME);
		values.put("_data", absolutefilePath);
		Uri uri = Uri.parse("");
		try {
			uri = mContentResolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
			insertMediaScan(context, absolutefilePath);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return uri;
	}

	/** 删除系统媒体库 */
	public static void deleteFileDB(Context mContext, String savePath) {
		try {
			ContentResolver cr = mContext.getContentResolver();
			// Deletes only rows of the external images table whose DATA equals savePath exactly.
			// Video rows and the file itself are untouched, and any error is swallowed.
			cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Images.Media.DATA + "=?",
					new String[] { savePath });
		} catch (Exception e) {

		}
	}

	/**
	 * 通知系统扫描文件
	 *
	 * @param c
	 * @param fileName
	 */
	public static void insertMediaScan(Context c, String fileName) {
		if (c == null || TextUtils.isEmpty(fileName)) {
			return;
		}
		c.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
	}
}
