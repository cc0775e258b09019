/*
 * Converts audio and video durations between a file's metadata, millisecond ints, display strings
 * and the seconds-based strings used by the web side.
 */
package com.in66.inchat.delegate.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

public class VoiceUtil {
	
	public static long getMP3Duration(String filepath) {
		long duration = 0;
		// An empty path returns 0 without opening a retriever; a file without a duration key also
		// yields 0, while a bad path throws from setDataSource.
		if (TextUtils.isEmpty(filepath))
			return duration;
		MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
		String str_duration;
		try {
			metaRetriever.setDataSource(filepath);
			str_duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		} finally {
			try {
				metaRetriever.release();
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
		if(str_duration != null) {
			duration = Long.parseLong(str_duration);
		}
		return duration;
	}

	public static String getDisplayDuration(int duration){
		// Integer division drops the remainder: 3500 gives 3 followed by a double quote.
		return duration / 1000 + "\"";
	}
	
	/**
	 * 获取时间毫秒数对应的00:00格式的时间
	 * @param duration
	 * @return
	 */
	public static String getDisplayDuration2(int duration) {
		long min = 0;
		long sec = 0;
		
		String display = null;
		
		if(duration<0) {
			display = "00:00";
		} else {
			// 125000 ms gives 125 s, then 2 min and 5 s, so "02:05"; minutes are not folded into
			// hours, so 6000000 gives "100:00".
			sec = duration / 1000;
			min = sec / 60;
			sec = sec % 60;
	        display = String.format("%02d:%02d", min, sec);
		}
		
        return display;
	}
	
	/**
	 * Web端设计语音和视频时长单位为秒，所以需转换为毫秒
	 * @param durationFromWeb
	 * @return
	 */
	public static int convertDurationFromWeb(String durationFromWeb){
		int duration = 0;
		if(!TextUtils.isEmpty(durationFromWeb)){
			try{
				Float durationF = Float.valueOf(durationFromWeb);
				// Seconds text becomes milliseconds, truncated toward zero: "2.5" gives 2500, and
				// unparsable text gives 0.
				duration = (int)(durationF * 1000);
			} catch (NumberFormatException e){
			}
		}
		return duration;
	}
	
	public static String convertDurationToWeb(int duration){
		// Milliseconds become seconds text: 2500 gives "2.5" and 3000 gives "3.0".
		float durationF = duration*1f/1000f;
		return String.valueOf(durationF);
	}

	
}
