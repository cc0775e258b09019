/*
 * Reads video files through Android media APIs, producing a scaled thumbnail or the height, width
 * and duration metadata.
 */
package com.in66.inchat.delegate.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

public class VideoUtil {
	
	/**
	 * 取得指定文件名的视频文件的缩略图。
	 * @param path 视频文件名。
	 * @return 返回缩略图位图。
	 */
	public static Bitmap decodeThumbBitmapForFile(String path, int width, int height) {
		// A full-screen frame is grabbed first, then cropped and scaled to exactly width by height
		// with the intermediate bitmap recycled; null comes back if no frame could be read.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,
				MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);

		if (bitmap != null) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}

		return bitmap;
	}
	
	/**
	 * 取得视频的信息，返回值0－高(Height)；1－宽(Width)；2-时长(Playing time)。
	 * @param videoPath 文件路径。
	 * @return 返回一数组数据。
	 */
	public static String[] getVideoInfo(String videoPath) {
		MediaMetadataRetriever retr = new MediaMetadataRetriever();
		try {
		retr.setDataSource(videoPath);
		// Entries come in height, width, duration (milliseconds) order and any may be null when
		// the file lacks that key; a setDataSource failure propagates after the finally releases
		// the retriever.
		return new String[] {
				retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), // Height
				retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), // Width
				retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
		};
		} finally {
			try {
				retr.release();
			} catch (Exception e) {
			}
		}
	}
}
