/*
 * Reads a text file line by line, decoded as GBK, into a list of strings. The read runs either on
 * the calling thread through readSync or through an AsyncTask whose result goes to a LoadObserver.
 * A missing path or a directory yields an empty list, and a read error yields the lines gathered
 * so far, rather than an exception. Each reader owns one task instance, so it supports a single
 * readAsync.
 */
package com.bellaza.infashion.common.storage;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 字符串读取器，可以同步、异步方式读取文件
 */
public class StringFileReader {

	private static final String LOG_TAG = "StringFileReader";

	/** 要读取的目标文件路径 */
	private String mPath;

	/** 异步读取器 */
	private TaskLoadFile mTaskLoadFile;

	/** 读取结果观察器 */
	private LoadObserver mObserver;

	/**
	 * 构造函数
	 * @param path 待读取的目标文件系统路径
	 */
	public StringFileReader(String path) {

		mPath = path;

		// The task is created up front; because an AsyncTask can execute only once, a second
		// readAsync on the same reader throws IllegalStateException.
		mTaskLoadFile = new TaskLoadFile();
	}

	/**
	 * 异步读取数据
	 * @param observer 读取结果观察器
	 */
	public void readAsync(LoadObserver observer) {

		Log.i(LOG_TAG, "loadAsync");
		// The observer is stored before execution so that onPostExecute, which runs later on the
		// UI thread, can find it.
		mObserver = observer;

		mTaskLoadFile.execute(mPath);
	}

	/**
	 * 同步读取数据，最好不在UI线程调用，若在UI线程调用，最好采用异步机制
	 * @return 读取结果
	 */
	public List<String> readSync() {

		Log.i(LOG_TAG, "loadSync");

		List<String> contentList = new ArrayList<String>();

		File file = new File(mPath);
		// Missing paths and directories skip reading entirely and return an empty list.
		if (file.exists() && file.isFile()) {

			InputStreamReader isr = null;
			BufferedReader reader = null;

			try {

				// Bytes are decoded as GBK whatever the platform charset is; readLine strips the
				// line terminators from each entry.
				isr = new InputStreamReader(new FileInputStream(file), "gbk");// 以gbk编码读取
				reader = new BufferedReader(isr);

				String tempString;

				while ((tempString = reader.readLine()) != null) {

					contentList.add(tempString);
				}
				
				if(isr != null){
					
					isr.close();
				}

			} catch (FileNotFoundException e) {
				Log.w(LOG_TAG, "occur file not found exception !");
				e.printStackTrace();
			} catch (IOException e) {
				Log.w(LOG_TAG, "occur io exception !");
				e.printStackTrace();
			} finally {

				if (reader != null) {
					try {
						Log.i(LOG_TAG, "close reader");
						reader.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}

		} else {
			Log.w(LOG_TAG, "file not exists");
		}

		return contentList;
	}

	/**
	 * 异步读取器
	 */
	private class TaskLoadFile extends AsyncTask<String, Integer, List<String>> {

		@Override
		protected List<String> doInBackground(String... params) {

			Log.i(LOG_TAG, "doInBackground");

			List<String> contentList = new ArrayList<String>();

			// Reads the path held by the enclosing reader; the argument passed to execute is not
			// used.
			File file = new File(mPath);
			if (file.exists() && file.isFile()) {

				InputStreamReader isr = null;
				BufferedReader reader = null;

				try {

					isr = new InputStreamReader(new FileInputStream(file), "gbk");// 以gbk编码读取
					reader = new BufferedReader(isr);

					String tempString;

					while ((tempString = reader.readLine()) != null) {

						contentList.add(tempString);
					}
					
					if(isr != null){
						
						isr.close();
					}

				} catch (FileNotFoundException e) {
					Log.w(LOG_TAG, "occur file not found exception !");
					e.printStackTrace();
				} catch (IOException e) {
					Log.w(LOG_TAG, "occur io exception !");
					e.printStackTrace();
				} finally {

					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}

			} else {
				Log.w(LOG_TAG, "file not exists");
			}

			return contentList;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			Log.i(LOG_TAG, "load progress: " + values);
		}

		@Override
		protected void onPostExecute(List<String> result) {

			Log.i(LOG_TAG, "onPostExecute");

			boolean isSuccess = false;

			// Success means at least one line was read, so an existing but empty file reports
			// false just like a missing one.
			if (result != null && result.size() > 0) {
				isSuccess = true;
			}

			if (mObserver != null) {
				// Called on the UI thread, and the list is passed even when isSuccess is false.
				mObserver.onloadOver(isSuccess, result);
			}
		}

	}

	/**
	 * 观察器，支持回调，本类中，回调在UI线程执行
	 */
	public interface LoadObserver {

		/** 读取完毕回调 */
		public void onloadOver(boolean isSuccess, List<String> datas);
	}

}
