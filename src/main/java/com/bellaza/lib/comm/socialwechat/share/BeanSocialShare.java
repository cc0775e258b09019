/*
 * Persisted share record, stored as JSON by SocialShareWechat.
 */
package com.bellaza.lib.comm.socialwechat.share;

public class BeanSocialShare {
	
	public int shareId;
	
	public int shareResult;
	
}
