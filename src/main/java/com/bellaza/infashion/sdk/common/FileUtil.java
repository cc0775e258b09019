/*
 * Builds File paths under the external storage root or the app cache directory, and checks whether
 * external storage is mounted; the two create methods make directories only while it is mounted.
 */
package com.bellaza.infashion.sdk.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {

	/**
	 * 检测外部存储是否可用
	 */
	public static boolean isExternalVaild() {

		// True only in the fully mounted state, so read-only media counts as unavailable.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 在根目录创建目录
	 * @param name 目录名称
	 */
	public static boolean createExternalFolder(String name) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + name);
			// mkdirs also returns false when the directory already exists.
			return file.mkdirs();
		}
		return false;
	}

	/**
	 * 在根目录创建目录
	 * @param name 目录名称
	 */
	public static boolean createCacheFolder(String name) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Builds the same path as createExternalFolder.
			File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + name);
			return file.mkdirs();
		}
		return false;
	}

	/**
	 * 获取外部存储目录
	 * @param path 子目录路径
	 */
	public static File getExternalFolder(String path) {
		// Only builds the path; it checks neither the mount state nor whether the folder exists.
		File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + path);
		return file;
	}

	public static File getInternalFolder(Context context, String path) {
		// The cache File is turned into its path string and joined with the subpath.
		File file = new File(context.getCacheDir() + File.separator + path);
		return file;
	}
}
