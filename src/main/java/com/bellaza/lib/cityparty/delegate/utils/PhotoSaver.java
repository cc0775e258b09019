/*
 * Redraws a bitmap onto a new canvas sized from PhotoIncidental, scaled by its scale factor, and
 * stores it as JPEG in the publish cache folder. The static block lowers JPEG quality from 100 to
 * 93 when LocalImageLoader.USE_NEW_SAVE is set, before any save runs. saveSync returns the written
 * path, or null when FileStore reports failure.
 */
package com.bellaza.lib.cityparty.delegate.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextUtils;

import com.bellaza.infashion.common.storage.FileStore;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.lib.cityparty.delegate.folder.AppFolder;

import java.io.File;

public class PhotoSaver {
	
	public static int QUALITY_JPEG = 100;
	
	public static int QUALITY_PNG = 100;
	
	static {
        LogUtil.d("improve", "use new save " + LocalImageLoader.USE_NEW_SAVE);
		if (LocalImageLoader.USE_NEW_SAVE) {
			QUALITY_JPEG = 93;
		}
	}
	
	/**
	 * 同步保存照片
	 */
	public static String saveSync(Bitmap bitmap, PhotoIncidental incidental) {
		// For index 2 this gives the cache folder, a separator, ".", "2_" plus the current millis,
		// then "_100Quality", with no .jpg extension because needFileSuffix is false.
		String filepath = generatePath(".", "_100Quality", false, incidental.index);
		PaintFlagsDrawFilter aliasFitler = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		// The canvas takes the target size directly; the scale then maps the source from the
		// top-left corner, so anything beyond that size is cut off.
		Bitmap bmpCanvas = Bitmap.createBitmap(incidental.bitmapWidth, incidental.bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas mBitmapCanvas = new Canvas(bmpCanvas);
		mBitmapCanvas.setDrawFilter(aliasFitler);
		mBitmapCanvas.scale(incidental.scale, incidental.scale);
		mBitmapCanvas.drawBitmap(bitmap, 0, 0, null);
		boolean saved = saveBitmapSync(bmpCanvas, filepath, Bitmap.CompressFormat.JPEG, QUALITY_JPEG);
		if (!saved) {
			filepath = null;
		}

		return filepath;
	}
	
	/**
	 * 生成文件的保存路径
	 * 
	 * @param prefix
	 * @param suffix
	 * @param needFileSuffix
	 * @param i
	 * @return
	 */
	public static String generatePath(String prefix, String suffix, boolean needFileSuffix, int i) {
		// Index plus millisecond timestamp keeps names apart between calls; an empty suffix is
		// skipped.
		StringBuilder sb = new StringBuilder();
		sb.append(AppFolder.FOLDER_PHOTO_PUBLISH_CACHE).append(File.separator).append(prefix)
				.append(i + "_" + System.currentTimeMillis());
		if (!TextUtils.isEmpty(suffix)) {
			sb.append(suffix);
		}
		if (needFileSuffix) {
			sb.append(".jpg");
		}

		return sb.toString();
	}

	private static boolean saveBitmapSync(Bitmap bitmap, String fileAbsolutePath, Bitmap.CompressFormat
			compressFormat, int quality) {
		return FileStore.instance().store(fileAbsolutePath, bitmap, compressFormat, quality);
	}
	
}
