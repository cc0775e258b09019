/*
 * Wraps android.util.Log with two outputs: logcat when debug is true, and a file under external
 * storage when a message's priority is at least level. The public v, d, i, w and e methods each
 * pass their Log priority to a trace overload. trace calls writeLog, which formats the line with a
 * timestamp and the calling class and method, and recordLog makes the directory and file and
 * passes the text on to write. debug and level are shared static settings read on every call.
 */
package com.bellaza.infashion.lib.util;

import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;

import com.bellaza.imageprocessor.utils.TimeUtil;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;

/**
 * 
 * 日志输出工具
 *
 */
public final class LogUtil {
	
	/**
	 * Compared with the Log priority constants; e.g. setting it to Log.WARN sends w and e calls to
	 * the file while v, d and i stay out.
	 */
	public static int level = 8;	// 高于所有日志级别，默认不写文件
	public static boolean debug = false;	// true, if run on debug model
	
	private static final String TAG = "cp_tools.Log";
	
	/**
	 * Read once when the class loads, so LOG_DIR stays fixed for the life of the process.
	 */
	private static final String PATH = Environment.getExternalStorageDirectory().getPath();

	protected static final String LOG_PREFIX = "logger-";
	protected static final String LOG_DIR = PATH + "/logs";

	public static void v(String tag, String msg) {
		trace(Log.VERBOSE, tag, msg);
	}

	public static void v(String tag, String msg, Throwable tr) {
		trace(Log.VERBOSE, tag, msg, tr);
	}

	public static void d(String tag, String msg) {
		trace(Log.DEBUG, tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		trace(Log.DEBUG, tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		trace(Log.INFO, tag, msg);
	}

	public static void i(String tag, String msg, Throwable tr) {
		trace(Log.INFO, tag, msg, tr);
	}

	public static void w(String tag, String msg) {
		trace(Log.WARN, tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		trace(Log.WARN, tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		trace(Log.ERROR, tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		trace(Log.ERROR, tag, msg, tr);
	}

	private static void trace(int type, String tag, String msg) {
		if (debug) {
			// Priorities outside the five cases print nothing to logcat but still reach the file
			// check below.
			switch (type) {
			case Log.VERBOSE:
				Log.v(tag, msg);
				break;
			case Log.DEBUG:
				Log.d(tag, msg);
				break;
			case Log.INFO:
				Log.i(tag, msg);
				break;
			case Log.WARN:
				Log.w(tag, msg);
				break;
			case Log.ERROR:
				Log.e(tag, msg);
				break;
			}
		}
		String finalmsg = tag + ":" + msg;
		// The file path is taken only when both the level threshold and FileUtil.isExternalVaild()
		// pass.
		if (type >= level && com.bellaza.infashion.sdk.common.FileUtil.isExternalVaild()) {
			writeLog(type, finalmsg);
		}
	}

	private static void trace(int type, String tag, String msg, Throwable tr) {
		// With debug on, this writes msg to logcat directly. tr itself never reaches logcat.
		if (debug) {
			switch (type) {
			case Log.VERBOSE:
				Log.v(tag, msg);
				break;
			case Log.DEBUG:
				Log.d(tag, msg);
				break;
			case Log.INFO:
				Log.i(tag, msg);
				break;
			case Log.WARN:
				Log.w(tag, msg);
				break;
			case Log.ERROR:
				Log.e(tag, msg);
				break;
			}
		}
		// Unlike the other overload this does not ask FileUtil; writeLog still returns early
		// unless external storage is mounted.
		if (type >= level) {
			writeLog(type, msg + "\n" + Log.getStackTraceString(tr));
		}
	}

	/**
	 * 文件系统写log日志
	 * 
	 * @param type
	 * @param msg
	 */
	private static void writeLog(int type, String msg) {
		String path = Environment.getExternalStorageState();
		if (path.equals(Environment.MEDIA_MOUNTED)) { // sd 卡可用
			try {
				// Maps each priority to the label written into the line; a priority outside these
				// five gives null, which is written as "null".
				SparseArray<String> logMap = new SparseArray<String>();
				logMap.put(Log.VERBOSE, " VERBOSE ");
				logMap.put(Log.DEBUG, " DEBUG ");
				logMap.put(Log.INFO, " INFO ");
				logMap.put(Log.WARN, " WARN ");
				logMap.put(Log.ERROR, " ERROR ");

				// Index 3 counts writeLog as 0, trace as 1 and the public method as 2, so this
				// depends on the exact call depth from the public methods.
				StackTraceElement ste = new Throwable().fillInStackTrace()
						.getStackTrace()[3];
				// Each entry starts on a new line with the formatted time, the level label, then
				// the caller's class and method.
				String finalmsg = "\r\n"
						+ TimeUtil.getDateFormat(TimeUtil.PATTERN_FILENAME)
						+ logMap.get(type) + ste.getClassName() + " - "
						+ ste.getMethodName() + "(): " + msg;
				// The file name uses the same TimeUtil pattern as the timestamp, giving names of
				// the form logger-<formatted time>.log.
				String filename = new StringBuffer().append(LOG_PREFIX).append(TimeUtil.getDateFormat(TimeUtil.PATTERN_FILENAME)).append(".log")
						.toString();
				// Always appends, so only the two append branches in recordLog are reached from
				// here.
				recordLog(LOG_DIR, filename, finalmsg, true);
			} catch (final Exception e) {
				Log.e("Logger: ", e.getMessage());
			}
		}
	}

	private static void recordLog(String path, String filename, String msg,
			boolean append) {
		try {
			// Creates the directory, with any missing parents, before the file is opened.
			createDir(path);
			File file1 = new File(new StringBuffer().append(path).append("/")
					.append(filename).toString());
			if (!append && file1.exists()) { // 不追加写入并且文件存在,删除原有文件再重新创建
				file1.delete();
				file1.createNewFile();
				write(file1, msg, append);
			} else if (append && file1.exists()) { // 追加写入且文件存在,直接追加写入数据
				write(file1, msg, append);
			} else if (append && !file1.exists()) { // 追加写入但是文件不存在,创建后直接写入数据
				file1.createNewFile();
				deleteOldFile();
				write(file1, msg, append);
			} else if (!append && !file1.exists()) { // 不追加写入并且文件不存在,创建后直接直接写入数据
				file1.createNewFile();
				write(file1, msg, append);
			}
		} catch (IOException e) {
			// An IOException is logged with the file name as tag, and that entry is dropped.
			Log.e(filename, e.getMessage());
		}
	}

	private static void deleteOldFile() {
		LinkedList<File> files = getFileCollection();
		if (files != null) {
			while (files.size() > 7) {
				files.get(0).delete();
				files.remove(0);
			}
		}
	}

	private static LinkedList<File> getFileCollection() {
	    return null;
	}

	private static Date getDateFromFileName(String name) {
		return TimeUtil.getDateFromString(name.substring(7),
				TimeUtil.PATTERN_FILENAME);
	}

	/**
	 * 创建文件夹
	 * 
	 * @param path
	 * @return {@link File}
	 */
	private static File createDir(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	private static void write(final File file, final String data,
			final boolean append) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
			}
		});
		t.start();
	}

}
