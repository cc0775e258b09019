/*
 * Records a WAV file through WAVRecorder and, acting as its RecorderListener, turns the recorder's
 * start, stop and volume events into Listener callbacks. startRecording creates a timestamped file
 * and notes the start time. onRecordStop uses the file size and elapsed time to decide between
 * success and failure. setListener must be called before recording, because every callback uses
 * mListener without a null check.
 */
package com.in66.inchat.delegate.voice;

import com.in66.inchat.delegate.common.ChatFolder;
import com.in66.inchat.delegate.voice.recoder.RecorderListener;
import com.in66.inchat.delegate.voice.recoder.WAVRecorder;
import com.bellaza.infashion.lib.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 录制声音封装<br/>
 * 按照原音频录制
 * 
 */
public class PeelVoiceRecorder implements RecorderListener {
	public static final int NO_ERROR = 0;
	public static final int INVALID_FILE = -1011;
	public static final int FILE_TOO_SHORT = -1012;

	// 文件过短，判定为无效的录音文件
	private static final int FILE_LENGTH_LIMIT = 5 * 1024;
	// 持续时间太短，判定为无效文件
	private static final int DURATION_LENGTH_LIMIT = 1500;
	static final String PREFIX = "voice";
	static final String EXTENSION = ".wav";

	// 音量采集和时间记录
	private Listener mListener;
	private List<Integer> mVolumeList;

	private File mFile;
	private WAVRecorder mRecorder;
	private long mStartTime;
	private String mVoiceFilePath = null;
	
	public PeelVoiceRecorder() {
		mVolumeList = new ArrayList<Integer>();
	}

	public static interface Listener {
		// 开始录制声音
		public void onRecordStart();

		/**
		 * 结束录制，返回结果
		 * 
		 * @param path 录音文件路径
		 * @param duration 录音时长
		 */
		public void onRecordSuccess(String path, int duration);

		// 录制出现错误
		public void onRecordFail(int errorCode);

		// 音量大小
		public void onRecordVoiceUpdate(int volume, int maxVolume);
	}

	@Override
	public void onRecordStart() {
		mListener.onRecordStart();
	}

	@Override
	public void onRecordStop() {
		// Elapsed milliseconds since startRecording set mStartTime.
		int duration = (int) ((new Date()).getTime() - mStartTime);
		if (mFile != null && mFile.exists()) {
			boolean flag = true;
			isValidSound();
			// The size check runs first. A file under 5120 bytes is deleted and reported as
			// INVALID_FILE. Only then is duration checked: an 8 KB file recorded for 1200 ms is
			// deleted and reported as FILE_TOO_SHORT.
			if (mFile.length() < FILE_LENGTH_LIMIT) {
				mFile.delete();
				flag = false;
			}
			if (!flag) {
				mListener.onRecordFail(INVALID_FILE);
				return;
			}
			if (duration < DURATION_LENGTH_LIMIT) {
				if (mFile != null && mFile.exists()) {
					mFile.delete();
				}
				mListener.onRecordFail(FILE_TOO_SHORT);
				return;
			} else {

				mListener.onRecordSuccess(mFile.getAbsolutePath(), duration);
			}
		}
	}

	@Override
	public void onVoiceUpdate() {
		if (mRecorder != null) {
			LogUtil.d("PeelVoiceRecorder",
					"max:" + mRecorder.getMaxVolume() + " :" + mRecorder.getVolume() + " real:" + mRecorder.getRealVolume());
			mListener.onRecordVoiceUpdate(mRecorder.getVolume(), mRecorder.getMaxVolume());
		}
	}

	public void setListener(Listener listener) {
		this.mListener = listener;
	}

	/**
	 * 开始录制声音
	 * 
	 * @return 文件路径。若返回null表明启动录制失败
	 */
	public String startRecording() {
		String path = null;
        
		// 先停第一个录音
		if (mRecorder != null && mRecorder.isRecording()) {
			mRecorder.stop();
		} else {
			// 生成文件;wav无损编码
			mVoiceFilePath = getVoiceFilePath();
			mFile = new File(mVoiceFilePath);
			mRecorder = new WAVRecorder();
			mRecorder.setOutputFile(mFile);
			mRecorder.setListener(this);
			mVolumeList.clear();
			try {
                mRecorder.start();
            } catch (IllegalStateException e) {
				mFile = null;
			} catch (Exception e){
                throw new IllegalStateException(e.toString());
            }
			mStartTime = (new Date()).getTime();
			if (mFile != null) {
				path = mFile.getAbsolutePath();
			}
		}

		return path;
	}

	/**
	 * 停止录音并删除录音文件
	 */
	public void discardRecording() {
		if (null != mRecorder) {
			try {
				mRecorder.stop();
				mRecorder = null;
				if (mFile != null && mFile.exists() && !mFile.isDirectory()) {
					mFile.delete();
				}
			} catch (IllegalStateException e) {
			} catch (Exception e){
            }
		}
	}

	/**
	 * Milliseconds since the last start, measured the same way as the stop duration.
	 */
	public int getCurrentPostion() {
		return (int) ((new Date()).getTime() - mStartTime);
	}

	/**
	 * 判断是否是有效的音频文件
	 */
	private boolean isValidSound() {
		// Compares the sum with count * 10 rather than dividing. An empty list gives 0 >= 0, which
		// is true.
		Iterator<Integer> iterator = mVolumeList.iterator();
		int index = mVolumeList.size();
		long averageVolume = 0L;
		while (index > 0 && iterator.hasNext()) {
			int volume = iterator.next();
			averageVolume += volume;
		}
		return averageVolume >= index * 10; // 平均分贝数不小于10
	}

	public void stopRecoding() {
		if (mRecorder != null) {
			mRecorder.stop();
		}
	}

	public boolean isRecording() {
		return mRecorder != null ? mRecorder.isRecording() : false;
	}
    protected String getVoiceFilePath(){
        // Names are "voice" plus the current milliseconds plus ".wav", inside the chat voice cache
        // directory.
        String fileName = PREFIX + String.valueOf(System.currentTimeMillis()) + PeelVoiceRecorder.EXTENSION;
        return ChatFolder.getVoiceCacheDir() + File.separator + fileName;
    }
}
