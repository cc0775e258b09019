/*
 * Keeps a buffer of upload keys for photos and for videos and refills it from a token endpoint.
 * take() picks a queue by type, calls fetch() when that queue is empty and blocks until a key
 * arrives. fetch() claims the single request slot and posts a message; the handler builds the GET
 * request, and the HTTP layer calls doSuccess or doFailure. These turn the reply into Bean_Key
 * entries or one placeholder key, queue them for the requested type, free the slot and replay the
 * oldest waiting fetch. Calls made while a request runs wait in mPendingFetches.
 */
package com.bellaza.lib.in.upload.token;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bellaza.infashion.common.storage.log.LogRecorder;
import com.bellaza.infashion.lib.function.Log;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.in.upload.Upload;
import com.bellaza.lib.in.upload.UploadLog;
import com.bellaza.lib.in.upload.bean.Bean_Base_MultiToken;
import com.bellaza.lib.in.upload.bean.Bean_Data_MultiToken;
import com.bellaza.lib.in.upload.bean.Bean_Key;
import com.bellaza.lib.in.upload.bean.upyun.Bean_UPyun_Multi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class TokenFetcher implements HttpCore.OnCompleteListener, ITokenFetcherAction {
	/**
	 * Unbounded LinkedBlockingQueues, so put only throws when the thread is interrupted, and
	 * take() blocks while the queue is empty.
	 */
	private BlockingQueue<Bean_Key> mPhotoBeanKeys, mVideoBeanKeys;
	/**
	 * Set by fetch() when it sends a request and cleared in doSuccess/doFailure. While set, fetch()
	 * keeps its arguments and they are sent after the running request completes.
	 */
	private AtomicBoolean mIsRunning = new AtomicBoolean(false);// 是否有正在执行的获取遇token请求
	/**
	 * Fetch calls that arrived while a request was running, stored as {count, ext, type} strings,
	 * oldest first; only the synchronized fetch and fetchPending touch the list.
	 */
	private final List<String[]> mPendingFetches = new ArrayList<String[]>();

	/**
	 * Both defaults are replaced by the constructor arguments.
	 */
	private String mHost = Upload.HOST;// Host
	private String mAPI = Upload.GET_TOKEN;// API

	private Context mContext;
	private UIHandler mUIHandler;
	/**
	 * mExt, mType and mCountOnce hold the arguments of the request now running; they are written
	 * only when fetch() claims the slot, and doSuccess reads mType to choose the destination
	 * queue.
	 */
	private String mExt;
	private String mType;
	private int mCountOnce;
	/**
	 * Created by the first getInstance call.
	 */
	private static TokenFetcher sInstance;
	/**
	 * Number of consecutive keys in the reply that make up one Bean_Key: 3 (key, full HD, origin)
	 * for Upload.GET_TOKEN, and 1 for any other API.
	 */
	private int mSplit;

	/**
	 * Uses the no-argument Handler constructor, which binds it to the Looper of the thread that
	 * creates the fetcher, so the request starts on that thread rather than on the thread that
	 * called fetch().
	 */
	private static class UIHandler extends Handler {
		private TokenFetcher mReference;

		public UIHandler(TokenFetcher fetcher) {
			mReference = fetcher;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Sent only for a request claimed by fetch()
				if (mReference.mIsRunning.get()) {

					// 向服务器获取图床Token
					HttpLauncher httpLauncher = new HttpLauncher(mReference.mContext, HttpCore.METHOD_GET, mReference.mHost, mReference.mAPI);

					// 添加参数: 1:获取的Token数量,2:指定获取的ext,3:指定获取的Type
					httpLauncher.putParam(Upload.COUNT, String.valueOf(mReference.mCountOnce));
					httpLauncher.putParam("ext", mReference.mExt);
					httpLauncher.putParam("type", mReference.mType);

					// The fetcher itself receives the result, so doSuccess or doFailure clears
					// mIsRunning and replays pending calls.
					httpLauncher.setOnCompleteListener(mReference);
					httpLauncher.excute(Bean_Base_MultiToken.class);

					// The flag was already set by fetch(), which sends one message per request.
					mReference.mIsRunning.set(true);
				}
				break;
			}
		}
	};

	public TokenFetcher(Context context, String host, String api) {
		mContext = context;
		mPhotoBeanKeys = new LinkedBlockingQueue<Bean_Key>();
		mVideoBeanKeys = new LinkedBlockingQueue<Bean_Key>();
		mUIHandler = new UIHandler(this);

		mHost = host;
		mAPI = api;
		// Example: with api equal to Upload.GET_TOKEN, mSplit is 3, so a reply with six keys
		// yields two Bean_Keys; with any other api it yields six.
		if (Upload.GET_TOKEN.equals(mAPI)) {
			mSplit = 3;
		} else {
			mSplit = 1;
		}

	}

	/**
	 * Later calls return the first instance and ignore their arguments.
	 */
	public static TokenFetcher getInstance(Context context, String host, String api) {
		if (sInstance == null) {
			sInstance = new TokenFetcher(context, host, api);
		}
		return sInstance;
	}

	public boolean isRunning() {
		return mIsRunning.get();
	}

	/**
	 * Type "video" reads the video queue; any other value, null included, reads the photo queue.
	 * count and ext are used only when a fetch is needed.
	 */
	public Bean_Key take(int count, String ext, String type) {
		BlockingQueue<Bean_Key> mKeys = null;
		// 判断返回2个对列中的哪一个
		if ("video".equals(type)) {
			mKeys = mVideoBeanKeys;
		} else {
			mKeys = mPhotoBeanKeys;
		}
		// A fetch is requested only when this queue is empty; if a request is already running, the
		// call waits in mPendingFetches and is sent after that request completes.
		if (mKeys.peek() == null) {
			fetch(count, ext, type);
		}

		Bean_Key key = null;
		try {
			// Blocks with no timeout until a key is put; failed replies queue a placeholder key so
			// that a waiting thread is released.
			key = mKeys.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// The interrupt flag is restored, and a placeholder is returned instead of an
			// exception.
			Thread.currentThread().interrupt();
			key = makeFakeKeyForException();
		}
		return key;
	}

	/**
	 * The compareAndSet lets exactly one caller claim the slot; synchronized keeps the claim and
	 * the queuing of pending calls in step with fetchPending.
	 */
	public synchronized void fetch(int count, String ext, String type) {
		if (mIsRunning.compareAndSet(false, true)) {
			UploadLog.printLog("TokenFetcher", "fetch>>>" + count);

			// These fields are read later by the handler and by doSuccess. While a request runs, a
			// new call's count, ext and type are kept and sent after it completes.
			mCountOnce = count;
			mExt = ext;
			mType = type;
			// UIHandler builds the request on its own Looper thread and reads the fields set
			// above.
			mUIHandler.sendEmptyMessage(0);
		} else {
			// Example: fetch(5, "jpg", "video") during a running request stores {"5", "jpg",
			// "video"}.
			mPendingFetches.add(new String[] { String.valueOf(count), ext, type });
		}
	}

	/**
	 * Replays the oldest waiting call; because the slot has just been freed, fetch normally claims
	 * it and sends the request at once.
	 */
	private synchronized void fetchPending() {
		if (!mPendingFetches.isEmpty()) {
			String[] next = mPendingFetches.remove(0);
			// count was stored with String.valueOf, so parseInt gets back the same int.
			fetch(Integer.parseInt(next[0]), next[1], next[2]);
		}
	}

	public void doSuccess(Object object) {
		// The slot is freed first so that fetchPending at the end can claim it; a concurrent fetch
		// may claim it sooner, in which case the replayed call is queued again.
		mIsRunning.set(false);

		Bean_Base_MultiToken base = (Bean_Base_MultiToken) object;

		UploadLog.printLog("Token doSuccess: " + base.succ + base.msg);

		if (base.succ) {
			Bean_Data_MultiToken mTokenTmp = base.data;
			// A successful reply with any channel other than the three below queues no key.
			if ("qiniu".equals(mTokenTmp.channel)) {

				// 按mSplit个一组分割key
				List<List<String>> keys = split(mTokenTmp.qiniu.key, mSplit);

				for (int i = 0, len = keys.size(); i < len; i++) {

					Bean_Key localKey = new Bean_Key();
					localKey.channel = "qiniu";

					// Token and expiration are the same for every slot; j chooses which field the
					// group entry fills: 0 key, 1 keyFullHD, 2 keyOrigin.
					for (int j = 0; j < mSplit; j++) {

						localKey.token = mTokenTmp.qiniu.upToken;
						localKey.expiration = mTokenTmp.qiniu.expiration;

						switch (j) {
						case 0:
							localKey.key = keys.get(i).get(j);
							break;
						case 1:
							localKey.keyFullHD = keys.get(i).get(j);
							break;
						case 2:
							localKey.keyOrigin = keys.get(i).get(j);
							break;
						default:
							break;
						}

					}

					try {
						// Keys go to the photo queue only when the running request asked for type
						// "photo"; any other type, null included, goes to the video queue.
						if ("photo".equals(mType)) {
							mPhotoBeanKeys.put(localKey);
						} else {
							mVideoBeanKeys.put(localKey);
						}
					} catch (InterruptedException e) {
						LogRecorder.instance().recordWidthTime("Get Token InterruptedException");
						UploadLog.printLog("TokenFetcher", "put: " + e.getMessage());
						// This key is dropped, and the interrupt flag is restored for the caller.
						Thread.currentThread().interrupt();
					}
				}
			} else if ("upyun".equals(mTokenTmp.channel)) {

				// Upyun sends one signature and policy per image size, three per file; for
				// example, a multi list of six entries gives two keys.
				List<List<Bean_UPyun_Multi>> keys = split(mTokenTmp.upyun.multi, 3);

				for (int i = 0, len = keys.size(); i < len; i++) {

					Bean_Key localKey = new Bean_Key();
					localKey.channel = "upyun";

					// j values 0, 1 and 2 fill the base, full HD and origin signature and policy;
					// bucket and expiration are shared by all three.
					for (int j = 0; j < 3; j++) {

						localKey.bucket = mTokenTmp.upyun.bucket;
						localKey.expiration = mTokenTmp.upyun.expiration;
						switch (j) {
						case 0:
							localKey.signature = keys.get(i).get(j).signature;
							localKey.policy = keys.get(i).get(j).policy;
							break;
						case 1:
							localKey.signatureFullHD = keys.get(i).get(j).signature;
							localKey.policyFullHD = keys.get(i).get(j).policy;
							break;
						case 2:
							localKey.signatureOrigin = keys.get(i).get(j).signature;
							localKey.policyOrigin = keys.get(i).get(j).policy;
							break;
						default:
							break;
						}

					}

					try {
						if ("photo".equals(mType)) {
							mPhotoBeanKeys.put(localKey);
						} else {
							mVideoBeanKeys.put(localKey);
						}
					} catch (InterruptedException e) {
						UploadLog.printLog("TokenFetcher", "upyun put: " + e.getMessage());
						Thread.currentThread().interrupt();
					}
				}

			} else if ("bellaza".equals(mTokenTmp.channel)) {
				// No token is issued for this channel; a placeholder is queued so a blocked take() returns.
				Log.e("Channel", "CHANNEL_BELLAZA");
				try {
					if ("photo".equals(mType)) {
						mPhotoBeanKeys.put(makeFakeKeyForException());
					} else {
						mVideoBeanKeys.put(makeFakeKeyForException());
					}
				} catch (InterruptedException e) {
					UploadLog.printLog("TokenFetcher", "bellaza: " + e.getMessage());
					Thread.currentThread().interrupt();
				}
			}

		} else {
			// A reply with succ false still queues one placeholder key, so that a blocked take()
			// wakes up.
			try {
				if ("photo".equals(mType)) {
					mPhotoBeanKeys.put(makeFakeKeyForException());
				} else {
					mVideoBeanKeys.put(makeFakeKeyForException());
				}
			} catch (InterruptedException e) {
				UploadLog.printLog("TokenFetcher", "false: " + e.getMessage());
				Thread.currentThread().interrupt();
			}
		}
		// Runs after every branch, so a call that waited during this request is sent next.
		fetchPending();
	}

	/**
	 * Called by the HTTP layer when the request fails: it clears the slot, queues one placeholder
	 * key for the requested type and replays the next pending fetch.
	 */
	public void doFailure(int code, String response) {
		LogRecorder.instance().recordWidthTime("Token doFailure:  code: " + code + " response: " + response);
		UploadLog.printLog("Token doFailure:  code: " + code + " response " + response);
		mIsRunning.set(false);
		try {
			if ("photo".equals(mType)) {
				mPhotoBeanKeys.put(makeFakeKeyForException());
			} else {
				mVideoBeanKeys.put(makeFakeKeyForException());
			}
		} catch (InterruptedException e) {
			UploadLog.printLog("TokenFetcher", "fail: " + e.getMessage());
			Thread.currentThread().interrupt();
		}
		fetchPending();
	}

	/**
	 * 如果没有能够获取到Token,为了防成死循环,增加一个假数据。
	 * 
	 * @return
	 */
	private Bean_Key makeFakeKeyForException() {
		// Only key is set, to a fixed string; channel, token and every other field keep their
		// defaults.
		Bean_Key fakeKey = new Bean_Key();
		fakeKey.key = "Morgan";
		return fakeKey;
	}

	/*
	 * 将集合按长度分成集合的集合。
	 * source: [11,12,21,22,31]
	 * fragment: 2
	 * return: [[11,12],[21,22],[31]]
	 */
	private static <T> List<List<T>> split(List<T> source, int fragment) {
		// Example: seven items with fragment 3 give [[0,1,2],[3,4,5],[6]], and a null or empty
		// source gives an empty list. Each chunk is a new ArrayList copy, not a view of source.
		List<List<T>> result = new ArrayList<List<T>>();
		if (source != null && source.size() > 0) {
			for (int i = 0; i < source.size(); i += fragment) {
				List<T> temp = new ArrayList<T>();
				// ArrayList.subList(int start,int end):
				// 返回指定范围内的部分视图，开始包括和结束排除。
				// 参数:start - 低端点（包括）; end - 高端点(不包括)。
				// 注意：截取集合总长度要比开始下标大！
				temp.addAll(source.subList(i, Math.min(source.size(), i + fragment)));
				result.add(temp);
			}

		}
		return result;
	}

}
