/*
 * Base for a platform share handler: subclasses implement share for their content type, receive
 * activity results and release their resources in clearResourse.
 */
package com.bellaza.lib.comm.socialwechat.share;

import android.content.Context;
import android.content.Intent;

public abstract class ShareSupportBase<T extends InShareBaseContent> {
	
	protected Context mContext;
	
	
	/**
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	protected abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	protected abstract void clearResourse();
	
	/**
	 * 分享操作
	 */
	public abstract void share(T content);
	
}
