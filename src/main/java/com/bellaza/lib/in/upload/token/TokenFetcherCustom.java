/*
 * Buffers single upload tokens in one queue and refills it from a token endpoint, one key per
 * reply. take() calls fetch() when the queue is empty and blocks until a key arrives; fetch()
 * records the count and posts a message. The main-thread handler sends the GET request only when
 * mIsRunning is clear, then sets it. doSuccess turns the BeanChatToken reply into a qiniu
 * Bean_Key, while a null or unsuccessful reply and doFailure queue a placeholder key; both clear
 * mIsRunning. fetch() calls made while a request runs are dropped, not queued.
 */
package com.bellaza.lib.in.upload.token;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bellaza.infashion.common.storage.log.LogRecorder;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.in.upload.Upload;
import com.bellaza.lib.in.upload.UploadLog;
import com.bellaza.lib.in.upload.bean.Bean_Key;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 获取token
 */
public class TokenFetcherCustom implements HttpCore.OnCompleteListener, ITokenFetcherAction {
	/**
	 * One shared unbounded queue for every type, so take() blocks only while it is empty.
	 */
	private BlockingQueue<Bean_Key> mBeanKeys;
	/**
	 * Set by the handler after it sends a request, and cleared in doSuccess and doFailure.
	 */
	private AtomicBoolean mIsRunning = new AtomicBoolean(false);// 是否有正在执行的获取遇token请求

	private String mHost = Upload.HOST;// Host
	private String mAPI = Upload.GET_TOKEN;// API

	private Context mContext;
	private UIHandler mUIHandler;
	/**
	 * The count from the latest fetch() made while no request ran; the handler sends whatever
	 * value is here when it runs.
	 */
	private int mCountOnce;
	private static TokenFetcherCustom sInstance;

	private static class UIHandler extends Handler {
		private TokenFetcherCustom mReference;

		public UIHandler(TokenFetcherCustom fetcher) {
			// Bound to the main Looper, so requests start on the main thread whichever thread
			// calls fetch().
			super(Looper.getMainLooper());
			mReference = fetcher;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 不在请求中时才向服务器请求
				if (!mReference.mIsRunning.get()) {

					// 向服务器获取图床Token
					HttpLauncher httpLauncher = new HttpLauncher(mReference.mContext, HttpCore.METHOD_GET, mReference.mHost, mReference.mAPI);

					// 添加参数: 获取的Token数量
					httpLauncher.putParam(Upload.COUNT, String.valueOf(mReference.mCountOnce));

					httpLauncher.setOnCompleteListener(mReference);
					httpLauncher.excute(BeanChatToken.class);

					// Set only here, after the request starts, so fetch() calls made before this
					// message runs each post another message; the check above lets only the first
					// of them send a request.
					mReference.mIsRunning.set(true);
				}
				break;
			}
		}
	};

	/**
	 * 返回结果类为<code>BeanChatToken<code>。
	 */
	public TokenFetcherCustom(Context context, String host, String api) {
		mContext = context;
		mBeanKeys = new LinkedBlockingQueue<Bean_Key>();
		mUIHandler = new UIHandler(this);

		mHost = host;
		mAPI = api;

	}

	/**
	 * @param tokenResultBean
	 *            未使用,结果类仍为<code>BeanChatToken<code>。
	 */
	public TokenFetcherCustom(Context context, String host, String api, Class tokenResultBean) {
		mContext = context;
		mBeanKeys = new LinkedBlockingQueue<Bean_Key>();
		mUIHandler = new UIHandler(this);

		mHost = host;
		mAPI = api;

	}

	/**
	 * Later calls return the first instance and ignore their arguments.
	 */
	public static TokenFetcherCustom getInstance(Context context, String host, String api) {
		if (sInstance == null) {
			sInstance = new TokenFetcherCustom(context, host, api);
		}
		return sInstance;
	}

	public boolean isRunning() {
		return mIsRunning.get();
	}

	/**
	 * count is passed to fetch; ext and type are not used here or in fetch.
	 */
	public Bean_Key take(int count, String ext, String type) {

		if (mBeanKeys.peek() == null) {
			fetch(count, ext, type);
		}

		Bean_Key key = null;
		try {
			// Blocks with no timeout; doFailure and an unsuccessful reply each put a placeholder,
			// so this returns.
			key = mBeanKeys.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
			key = makeFakeKeyForException();
		}
		return key;
	}

	public void fetch(int count, String ext, String type) {
		// While a request runs the call is dropped, and take() waits for the key that request
		// delivers.
		if (!mIsRunning.get()) {
			UploadLog.printLog("TokenFetcher", "fetch>>>" + count);

			mCountOnce = count;
			mUIHandler.sendEmptyMessage(0);
		}
	}

	public void doSuccess(Object object) {
		mIsRunning.set(false);

		BeanChatToken base = (BeanChatToken) object;

		// A null reply or succ false goes to the placeholder branch; the null check comes first,
		// so base.succ is never read on null.
		if (null != object && base.succ) {
			UploadLog.printLog("Token doSuccess: " + base.succ + base.msg);

			BeanChatToken.BeanChatTokenData mTokenTmp = base.data;
			Bean_Key localKey = new Bean_Key();
			// BeanChatToken carries no channel, so qiniu is set here.
			localKey.channel = "qiniu";
			localKey.token = mTokenTmp.upToken;
			localKey.expiration = mTokenTmp.expiration;
			localKey.key = mTokenTmp.key;
			try {
				mBeanKeys.put(localKey);
			} catch (InterruptedException e) {
				LogRecorder.instance().recordWidthTime("Get Token InterruptedException");
				Thread.currentThread().interrupt();
			}

		} else {
			try {
				mBeanKeys.put(makeFakeKeyForException());
			} catch (InterruptedException e) {
				UploadLog.printLog("TokenFetcher", "false: " + e.getMessage());
				Thread.currentThread().interrupt();
			}
		}
	}

	public void doFailure(int code, String response) {
		LogRecorder.instance().recordWidthTime("Token doFailure:  code: " + code + " response: " + response);
		UploadLog.printLog("Token doFailure:  code: " + code + " response " + response);
		// Cleared before the placeholder is queued, so a later take() that finds the queue empty
		// can start a new fetch.
		mIsRunning.set(false);
		try {
			mBeanKeys.put(makeFakeKeyForException());
		} catch (InterruptedException e) {
			UploadLog.printLog("TokenFetcher", "fail: " + e.getMessage());
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 如果没有能够获取到Token,为了防成死循环,增加一个假数据。
	 * 
	 * @return
	 */
	private Bean_Key makeFakeKeyForException() {
		// Only key is set, to a fixed string; the other fields keep their defaults.
		Bean_Key fakeKey = new Bean_Key();
		fakeKey.key = "Morgan";
		return fakeKey;
	}

}
