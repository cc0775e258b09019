/*
 * Integer codes for a share outcome, from zero for no value up to three for failure.
 */
package com.bellaza.lib.comm.socialwechat.share;

public class ShareResult {
	
	public static int SHARE_NO_VALUE = 0;
	/** 分享成功*/
	public static int SHARE_SUCC = 1;
	/** 分享取消*/
	public static int SHARE_CANCEL = 2;
	/** 分享失败*/
	public static int SHARE_FAIL = 3;
	
}
