/*
 * Caches remote images as PNG files under sShareRootPath, each named by the MD5 hex of its URL,
 * and copies a bundled asset to the default image path. loadImg checks the cache, downloads with
 * getNetWorkBitmap on a miss and writes with store. Both static paths are read here, so they must
 * be set first, as Social.init does.
 */
package com.bellaza.lib.comm.socialbase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LoadImageUtil {
	// 分享图片默认保存根目录
	public static String sShareRootPath;
	// 分享默认图片
	public static String sShareDefaltImagePath;

	/**
	 * Returns the absolute path of the cached or newly stored file, or null when the download or
	 * the store fails. A URL seen before is served from disk with no network call. The download is
	 * blocking network I/O, which Android rejects on the main thread.
	 */
	public static String loadImg(String url) {
		String md5Name = md5(url); // 根据url加密生成md5值
		String path = sShareRootPath; // 本地存储文件夹的路径
		File file = new File(path);
		// Creates the cache directory on first use.
		if (!file.exists()) {
			file.mkdirs();
		}
		String absolutePath = null;
		File file2 = new File(path, md5Name);
		if (file2.exists()) {
			absolutePath = file2.getAbsolutePath(); // 有了直接读本地
		} else {
			Bitmap bitmap = getNetWorkBitmap(url);
			if (bitmap != null) {
				// The image is saved as lossless PNG, which ignores the quality value of 100.
				Boolean flag = store(file2, bitmap, Bitmap.CompressFormat.PNG, 100);
				if (flag) {
					absolutePath = file2.getAbsolutePath();
				}
			}
		}
		return absolutePath;
	}

	/**
	 * 从服务器获取图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getNetWorkBitmap(String url) {
		URL imgUrl = null;
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			imgUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (MalformedURLException e) {
			SocialLog.e("LoadImageUtil [getNetWorkBitmap->]MalformedURLException");
			e.printStackTrace();
		} catch (IOException e2) {
			SocialLog.e("LoadImageUtil [getNetWorkBitmap->]IOException");
			e2.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		return bitmap;
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param f
	 * @param bitmap
	 * @param format
	 * @param quality
	 * @return
	 */
	public static boolean store(File f, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
		boolean isSuuc = false;
		FileOutputStream outStream = null;
		try {
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return isSuuc;
		}
		try {
			outStream = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return isSuuc;
		}
		isSuuc = bitmap.compress(format, quality, outStream);
		try {
			outStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSuuc;
	}

	/**
	 * 返回字符串的md5十六进制值
	 * 
	 * @param input
	 * @return
	 */
	public static String md5(String input) {
		byte[] bytes = null;
		try {
			bytes = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		StringBuilder hash = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Pads bytes below 0x10 with a leading zero, so 0x0a becomes "0a" rather than "a" and
			// every byte takes exactly two characters.
			if ((b & 0xFF) < 0x10)
				hash.append("0");
			hash.append(Integer.toHexString(b & 0xFF));
		}
		return hash.toString();
	}

	/**
	 * 从assets目录下拷贝图片到缓存目录
	 * 
	 * @param context
	 * @param assetsFileName
	 * @param targetPath
	 */
	public static void copyImgFromAsset(Context context, String assetsFileName, String targetPath) {
		if (assetsFileName == null || targetPath == null) {
			return;
		}
		try {
			InputStream in = context.getResources().getAssets().open(assetsFileName);
			try {
				File dest = new File(targetPath);
				if (!dest.getParentFile().exists()) {
					dest.getParentFile().mkdirs();
				}
				if (!dest.exists()) {
					FileOutputStream outStream = new FileOutputStream(dest);
					try {
						// Copies in chunks of 512 bytes until read returns -1 at the end of the
						// stream.
						byte[] buf = new byte[512];
						int len;
						while ((len = in.read(buf)) > 0) {
							outStream.write(buf, 0, len);
						}
						outStream.flush();
					} finally {
						outStream.close();
					}
				}
			} finally {
				in.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
