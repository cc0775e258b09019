/*
 * Defines the shared skeleton of a login flow. The constructor calls the subclass's init before
 * anything else, and login stores the result listener. The failure, cancel and refusal handlers
 * forward to that listener only after it has been set.
 */
package com.bellaza.lib.comm.socialwechat.login;

import android.content.Context;
import android.content.Intent;

import com.bellaza.lib.comm.socialwechat.IHandleData;

public abstract class BaseLoginSupport {

	protected Context mContext;
	protected IHandleData mHandleData;

	/**
	 * init runs from inside the superclass constructor, so any subclass fields with initializers
	 * are not yet assigned while it executes.
	 */
	public BaseLoginSupport(Context mContext) {
		this.init(mContext);
	}

	/**
	 * 用于初始化
	 * 
	 * @param context
	 */
	public abstract void init(Context context);

	/**
	 * 统一登录入口
	 * 
	 */
	public abstract void login(IHandleData handleData);

	/**
	 * 通用的成功之后处理方法
	 * 
	 * @param key
	 */
	public abstract void handleComplete(Object key);

	/**
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public abstract void setOnActivityResult(int requestCode, int resultCode, Intent data);


	/**
	 * 通用的失败处理方法
	 * 
	 * @param msg
	 */
	public void handleFailure(String msg) {
		if (mHandleData != null)
			mHandleData.handleFalure(msg);
	}

	/**
	 * 通用的取消处理方法
	 */
	public void handleCancle() {
		if (mHandleData != null)
			mHandleData.handleCancel();
	}
	
	
	/**
	 * 通用的拒绝处理方法   
	 * @param msg
	 */
	public void handleRefuse(String msg){
		// A refusal reaches the listener through the same failure callback as handleFailure, so
		// the listener sees no difference between them.
		if (mHandleData != null)
			mHandleData.handleFalure(msg);
	}

	/**
	 * 处理其他异常的方法
	 */
	public abstract void handleUnknowException(InLoginException e);

	/**
	 * 自定义的exception
	 * 
	 */
	public class InLoginException extends Exception {
		public InLoginException(String string) {
			super(string);
		}
	}


	/**
	 * Returns null when no context has been set, instead of throwing.
	 */
	protected String getString(int res) {
		String result = null;
		if (mContext != null)
			result = mContext.getResources().getString(res);
		return result;
	}


}
