/*
 * Forwards tagged messages to printLog(msg), joining tag and message with one space.
 */
package com.bellaza.lib.in.upload;

public class UploadLog {
	private static final String TAG = "UploadLog";
	private static final boolean NEED_LOG = false;
	
	public static void printLog(String msg){
	}
	
	public static void printLog(String tag,String msg){
		printLog(tag + " " + msg);
	}
}
