/*
 * Saves a Bitmap, compressed in a chosen format and quality, or a raw byte array to a file path,
 * creating the parent directory first and replacing any existing file content. Each synchronous
 * store call returns whether the write succeeded. storeAsync runs the same store on a new thread
 * and reports the result to an OnStoreListener. The thread that runs that callback is fixed when
 * the object is built: the main thread if the store was created there, otherwise the worker thread
 * itself.
 */
package com.bellaza.infashion.common.storage;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Handler;
import android.os.Looper;

import com.bellaza.infashion.common.storage.tools.StringTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件存储工具类，支持同步、异步方式存储
 * 可在异步子线程中使用，也可在UI线程中使用
 */
public class FileStore {

	/**
	 * Set only when the store is constructed on the main thread; while null, async results are
	 * delivered directly on the worker thread.
	 */
	private Handler mHandler;

	private FileStore() {

		if (Looper.myLooper() == Looper.getMainLooper()) {// 初始化一个主线程的Handler供后期使用
			// The no-argument Handler binds to the current thread's Looper, which at this point is
			// the main one.
			mHandler = new Handler();
		} else {
			mHandler = null;
		}
	}

	public static FileStore instance() {
		// Not a singleton: each call builds a new store, so its Handler matches the thread that
		// asked for it.
		FileStore store = new FileStore();
		return store;
	}

	/**
	 * 同步存储Bitmap至文件，不推荐在UI线程中使用
	 */
	public boolean store(String fileFullPath, Bitmap bitmap) {

		// Defaults to PNG at quality 100.
		return store(fileFullPath, bitmap, Bitmap.CompressFormat.PNG);
	}

	/**
	 * 同步存储Bitmap至文件，不推荐在UI线程中使用
	 */
	public boolean store(String fileFullPath, Bitmap bitmap, CompressFormat format) {

		return store(fileFullPath, bitmap, format, 100);
	}

	/**
	 * 同步存储Bitmap至文件，不推荐在UI线程中使用
	 */
	public boolean store(String fileFullPath, Bitmap bitmap, CompressFormat format, int quality) {

		boolean isSuuc = false;
		String parentPath = StringTools.getFileParentPath(fileFullPath);
		File dir = new File(parentPath);

		// Creates any missing parent directories derived from the full path.
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// A plain file sitting at the parent path is deleted so the directory can be created in
		// its place.
		if (!dir.isDirectory()) {
			dir.delete();
			dir.mkdirs();
		}

		File saveFile = new File(fileFullPath);

		if (!saveFile.exists()) {
			try {
				// If the file cannot be created, the method returns false before any compression
				// happens.
				saveFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
				return isSuuc;
			}
		}
		FileOutputStream outStream = null;
		try {
			// Opening the stream without append truncates an existing file, so old content is
			// replaced rather than extended.
			outStream = new FileOutputStream(saveFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return isSuuc;
		}

		// The result is whatever compress reports; failures in the following flush or close are
		// only printed and never turn a true into false.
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
	 * 异步存储图片至文件，生成的子线程中执行
	 */
	public void storeAsync(final String fileFullPath, final Bitmap bitmap,
			final OnStoreListener listener) {

		storeAsync(fileFullPath, bitmap, Bitmap.CompressFormat.PNG, 100, listener);
	}

	/**
	 * 异步存储图片至文件，生成的子线程中执行
	 */
	public void storeAsync(final String fileFullPath, final Bitmap bitmap, final CompressFormat format,
			OnStoreListener listener) {

		storeAsync(fileFullPath, bitmap, format, 100, listener);
	}

	/**
	 * 异步存储图片至文件，生成的子线程中执行
	 */
	public void storeAsync(final String fileFullPath, final Bitmap bitmap, final CompressFormat format, final int quality,
			final OnStoreListener listener) {

		// Each call starts its own thread and returns at once; the Bitmap must stay usable until
		// the thread finishes compressing it.
		new Thread() {
			@Override
			public void run() {

				final boolean isOk = store(fileFullPath, bitmap, format, quality);

				if (mHandler != null) {

					// Posting through the main-thread Handler moves the listener call onto the UI
					// thread; with a null listener the result is simply dropped.
					mHandler.post(new Runnable() {

						@Override
						public void run() {

							if (listener != null) {
								listener.onDone(isOk);
							}
						}
					});
				} else {
					if (listener != null) {
						listener.onDone(isOk);
					}
				}
			}
		}.start();
	}

	/**
	 * 存储流至文件
	 */
	public boolean store(String fileFullPath, byte[] bytes) {

		boolean saved = false;
		String parentPath = StringTools.getFileParentPath(fileFullPath);
		File dir = new File(parentPath);

		if (!dir.exists()) {
			dir.mkdirs();
		}

		if (!dir.isDirectory()) {
			dir.delete();
			dir.mkdirs();
		}

		File saveFile = new File(fileFullPath);

		if (!saveFile.exists()) {
			try {
				saveFile.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
				return saved;
			}
		}
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(saveFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return saved;
		}

		try {
			outStream.write(bytes);
			outStream.close();
			// saved becomes true only after both the write and the close finish without an
			// exception.
			saved = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();

			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();

			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		return saved;
	}

	/**
	 * 异步存储数据流至文件，生成的子线程中执行
	 */
	public void storeAsync(final String fileFullPath, final byte[] bytes, final OnStoreListener listener) {

		new Thread() {
			@Override
			public void run() {

				final boolean isOk = store(fileFullPath, bytes);

				if (mHandler != null) {

					mHandler.post(new Runnable() {

						@Override
						public void run() {

							if (listener != null) {
								listener.onDone(isOk);
							}
						}
					});
				} else {
					if (listener != null) {
						listener.onDone(isOk);
					}
				}
			}
		}.start();
	}

	/** 存储回调 */
	public static interface OnStoreListener {

		/** 存储完毕 */
		public void onDone(boolean isOk);
	}

}
