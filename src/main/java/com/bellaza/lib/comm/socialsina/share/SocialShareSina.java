/*
 * Starts a Sina Weibo share by opening SinaShareActivity with the content as an intent extra,
 * keeping the caller's callback in a static field; the installation check here always reports
 * true.
 */
package com.bellaza.lib.comm.socialsina.share;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bellaza.lib.comm.socialbase.IShareCallback;
import com.bellaza.lib.comm.socialbase.ShareContent;
import com.bellaza.lib.comm.socialbase.SocialShare;

/**
 * 新浪微博分享类
 */
public class SocialShareSina extends SocialShare {
	private static final String TAG = SocialShareSina.class.getSimpleName();		
	
	public static IShareCallback callback;
	
	public SocialShareSina(Context ctx) {
		super(ctx);
	}
	
	/** 
	 * 检查是否安装微博应用，此处始终返回true
	 */
	@Override
	public boolean checkExist(Context ctx) {
		return true;
	}
 
	/**
	 * 分享处理
	 * @param content   分享的内容,资源在这类
	 */
	@Override
	public void share(ShareContent content,IShareCallback callback) {
		// The field is static and shared, so a second share started before the first ends replaces
		// the earlier callback.
		SocialShareSina.callback = callback;
		
		Intent intent = new Intent(context, SinaShareActivity.class);
		intent.putExtra("share content", content);
		// An Application context has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		if(context instanceof Application){
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);

	}

	
}
