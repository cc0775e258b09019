/*
 * Builds output paths for captured media inside a folder, and returns the names of the two media
 * folders. getOutputFile makes sure the folder exists, then names the file from the current time
 * with an IMG_ or VID_ prefix. It returns only a File object; nothing is written to disk.
 */
package com.bellaza.imagecapture.utils;

import android.net.Uri;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 1、图片存储
 * 2、应用图片存储目录
 * */

public class StorageHelper {
	/**图片输出*/
	public static final int MEDIA_TYPE_IMAGE = 0;
	/**视频输出*/
	public static final int MEDIA_TYPE_VIDEO = 1;
	
	/**
	 * 将文件委托给uri
	 * @param outputfile
	 * */
	public static Uri getOutputUri(File outputfile) {
		return Uri.fromFile(outputfile);
	}
	
	/** 应用程序内部图片存储目录名 */
	public static final String IN_CAMERA_FOLDER_NAME_HIDE = ".inCamera";
	public static final String IN_CAMERA_FOLDER_NAME = "InCamera";
	
	/**
	 * 获取输出文件。对多种类型文件进行过滤
	 * @param type
	 * @param folderDir
	 * @param folderName
	 * @return file
	 * */
	public static File getOutputFile(int type,String folderDir,String folderName) {
		// Create a media file name
		File mMediaFileDir = new File(folderDir, folderName);
		if(!mMediaFileDir.exists()){//若文件夹不存在，创建一个
			// mkdir creates only the last level, so if folderDir itself is missing this fails and
			// null is returned.
			boolean mkdirOk = mMediaFileDir.mkdir();
			if(!mkdirOk){
				return null;
			}
		}
		// The 14-digit stamp has one-second resolution, so two calls of the same type in the same
		// second give the same path.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA).format(new Date());//格式化日期
		File mediaFile = null;
		switch (type) {
		case MEDIA_TYPE_IMAGE:
			mediaFile = new File(mMediaFileDir.getPath() + File.separator+ "IMG_" + timeStamp + ".jpg");//文件名字
			break;
		case MEDIA_TYPE_VIDEO:
			mediaFile = new File(mMediaFileDir.getPath() + File.separator+ "VID_" + timeStamp + ".mp4");//文件名字
			break;
		}
		// Stays null for any type other than 0 or 1.
		return mediaFile;
	}
	
	/**
	 * @return 应用程序内部图片存储目录名
	 * */
	public static String getCatchFile(){
		return IN_CAMERA_FOLDER_NAME_HIDE;
	}
	
	/**
	 * @return 媒体库显示目录名
	 * */
	public static String getCameraFile(){
		return IN_CAMERA_FOLDER_NAME;
	}
	
}
