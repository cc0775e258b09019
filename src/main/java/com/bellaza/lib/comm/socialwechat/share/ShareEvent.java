/*
 * Plain holder for a share outcome's error code and message.
 */
package com.bellaza.lib.comm.socialwechat.share;

public class ShareEvent {
	
	public int errCode;
	public String errStr;
	
}
