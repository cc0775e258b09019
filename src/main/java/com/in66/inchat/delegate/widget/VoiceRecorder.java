/*
 * Records voice messages to MP3 files and reports the input level while recording. startRecording
 * toggles: if a recording is running, it stops it. Otherwise it names a new file in the chat voice
 * folder, starts the MP3 recorder and launches a thread that, every 100 ms, posts a 0–7 level to
 * the handler and logs the raw volume. stopRecoding turns the elapsed time and the logged volumes
 * into a duration in seconds or an error code, while discardRecording stops and deletes the file.
 * getVoiceFileName must run before getVoiceFilePath, since the path reads the stored name.
 */
package com.in66.inchat.delegate.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.Time;
import android.util.Log;

import com.czt.mp3recorder.MP3Recorder;
import com.in66.inchat.delegate.common.ChatFolder;
import com.bellaza.infashion.lib.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class VoiceRecorder {
	MediaRecorder recorder;
	private String voiceFilePath = null;
	private String voiceFileName = null;
	static final String PREFIX = "voice";
	static final String EXTENSION = ".mp3";
	private Handler handler;
	/**
	 * Written by the polling thread and read by isValidSound on the caller's thread, hence the
	 * synchronized wrapper.
	 */
	private List<Integer> mVolumeList = Collections.synchronizedList(new ArrayList<Integer>());
	public static final int NO_ERROR = 0;
	public static final int INVALID_FILE = -1011;
	public static final int FILE_TOO_SHORT = -1012;

	private MP3Recorder mRecorder;


	private long startTime;
	private File file;

	public VoiceRecorder(Handler handler) {
		// Receives messages with what 2 and the scaled level in arg1, sent from the background
		// thread.
		this.handler = handler;
	}

	/**
	 * 开始录音
	 *
	 * @param voiceFolder
	 *            未使用
	 * @param fileName
	 *            录音文件名前缀
	 * @param context
	 */
	public String startRecording(String voiceFolder, String fileName,
			Context context) {
		// Stopping here returns null without deleting the file or checking its length.
		if (mRecorder != null && mRecorder.isRecording()) {
			mRecorder.stop();
		} else {
			voiceFileName = getVoiceFileName(fileName);
			voiceFilePath = getVoiceFilePath();
			file = new File(voiceFilePath);
			mRecorder = new MP3Recorder(file);
			mVolumeList.clear();

			try {
				mRecorder.start();
			} catch (IOException e) {
				// An IOException from start is rethrown unchecked, so neither the polling thread
				// nor startTime is set up.
				throw new IllegalStateException(e.toString());
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The loop ends once the recorder stops or discardRecording clears it; any
						// exception also ends it silently.
						while (mRecorder != null && mRecorder.isRecording()) {
							Message msg = new Message();
							msg.what = 2;
							LogUtil.e("audio","max:"+mRecorder.getMaxVolume()+" :"+mRecorder.getVolume()+" real:"+mRecorder.getRealVolume());
							// Scales the volume to 0..7 against the maximum. Example: a volume of
							// 50 with a maximum of 100 gives 350 / 100 = 3.5, truncated to 3.
							msg.arg1 = (int) ((float) (mRecorder.getVolume()*7) / mRecorder.getMaxVolume());
							handler.sendMessage(msg);
							mVolumeList.add(mRecorder.getRealVolume());
							SystemClock.sleep(100);
						}
					} catch (Exception e) {
					}
				}
			}, "VoiceRecorder").start();
			startTime = new Date().getTime();
			return file != null ? file.getAbsolutePath() : null;
		}
		return null;
	}

	

	/**
	 * 放弃录音
	 */
	public void discardRecording() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
				mRecorder = null;
				if (file != null && file.exists() && !file.isDirectory()) {
					file.delete();
				}
			} catch (IllegalStateException e) {
			} catch (Exception e) {
			}
		}
	}

	private boolean isValidSound() {
		int soundFrequency;
		long total = 0;
		// A synchronized list must be locked by hand while iterating.
		synchronized (mVolumeList) {
			Iterator<Integer> iterator = mVolumeList.iterator();
			soundFrequency = mVolumeList.size();
			while (soundFrequency > 0 && iterator.hasNext()) {
				total+= iterator.next();
			}
		}
		// Passes when the average real volume is at least 10. Example: 20 samples summing to 150
		// fail, since 150 < 200. With no samples it passes, since 0 >= 0.
		return total >= soundFrequency * 10;
	}

	/**
	 * 停止录音
	 *
	 * @return 录音时间(单位:秒)或错误码
	 */
	public int stopRecoding() {
		Log.e("voiceRecorder", "stopRecoding");

		int result = NO_ERROR;
		if (mRecorder != null) {
			mRecorder.stop();
			// Elapsed milliseconds since startRecording; anything under 1000 ms divides to 0
			// seconds.
			int ms = (int) (new Date().getTime() - startTime);
			if (ms / 1000 == 0) {
				// 录音时间太短
				if (file != null && file.exists()) {
					file.delete();
				}
				result = FILE_TOO_SHORT;
			} else {

				if (file != null && file.exists()) {
					// Seconds are truncated, so 2,700 ms gives 2. If the file is missing, the
					// result stays NO_ERROR.
					result = ms / 1000;
					boolean haveSound = isValidSound();
					boolean exists = true;
					if (file.length() == 0) { // 删掉
						file.delete();
						exists = false;
					}

					if (!haveSound || !exists) {
						result = INVALID_FILE;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 获取录音文件名
	 */
	public String getVoiceFileName(String userName) {
		Time now = new Time();
		now.setToNow();
		// The first 15 characters of Time.toString() are the local date and time to the second, so
		// two recordings with the same prefix in one second get the same name.
		return userName + now.toString().substring(0, 15) + EXTENSION;

	}

	public boolean isRecording() {
		return mRecorder != null ? mRecorder.isRecording() : false;
	}

	/**
	 * 获得录音文件路径
	 */
	public String getVoiceFilePath() {
		return ChatFolder.getVoiceDir() + "/" + voiceFileName;
	}
}
