/*
 * Builds a signed HTTP request, waits for a shared timestamp, sends it asynchronously and hands
 * the parsed result to the main thread. The constructor fixes the URL and client, and putParam
 * fills both the client's parameters and mEncrypt, the map that gets signed. Each excute overload
 * installs a ParseResponseProcessor and registers with Fetcher; when Fetcher reports a timestamp
 * through onFetched, start signs the parameters, attaches either a plain sign or an encrypted
 * _dcarg, sets cookies and sends. On success mCallback runs the processor, which posts a Message
 * to DispatcherHandler, and that handler calls the OnCompleteListener, so the listener must be set
 * before the response arrives.
 */
package com.bellaza.infashion.lib.http.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.Feature;
import com.bellaza.infashion.lib.api.BellazaEncryptAPI;
import com.bellaza.infashion.lib.http.HttpLog;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.bean.BeanResponse;
import com.bellaza.infashion.lib.http.encrypt.Generator;
import com.bellaza.infashion.lib.http.timestamp.Fetcher;
import com.bellaza.lib.in.http.DataProvider;
import com.bellaza.lib.in.http.Http;
import com.bellaza.lib.in.http.HttpClient;
import com.bellaza.lib.in.http.Response;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * http 的基础类, 通过初始化以后, 调用http的核心方法即可
 * 
 */
public abstract class HttpCore implements Fetcher.OnFetchedListener {

	/**
	 * The values 0 and 1 match the what codes that DispatcherHandler treats as success.
	 */
	private static final int PARSE_ASYNC = 0;
	private static final int PARSE_SYNC = 1;
	public static final int CODE_ERROR_JSONPARSE = 1002;
	public static final int CODE_ERROR_NONE_RESPONSE = 1003;

	/**
	 * Used as the what code by the excute() overload that takes no class; the handler treats it as
	 * a success.
	 */
	private static final int PARSE_NO_CLAZZ = -100;

	public static final String DECRYPT_KEY_INITIAL = "_body_crypt";
	public static final String HOST = "host";
	public static final String SIGN = "sign";
	/**
	 * Serves both as the name of the encrypted query parameter and as the key that
	 * BellazaEncryptAPI encrypts it with.
	 */
	public static final String ENCRYPT_KEY_PARAMETER = "_dcarg"; 
	public static final String TAG = "HttpCore";

	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;
	public static final int CLIENT_TYPE_NORMAL = 0x00;
	public static final int CLIENT_TYPE_STATISTICS = 0x01;
	public static final int CLIENT_TYPE_LOOP = 0x02;//轮询
	protected int mMethod = METHOD_GET;
	protected DataProvider mDataProvider;

	/**
	 * mEncrypt collects every trimmed parameter added through putParam and is the input to
	 * Generator.generate; mCommon is read only by getCarg, where it becomes the ordered tail after
	 * the sign.
	 */
	protected HashMap<String, String> mEncrypt;
	protected HashMap<String, String> mCommon;

	protected StringBuilder mUrl;
	protected Context mContext;


	/**
	 * Passed to getAsync or postAsync; only onSuccess and onFailure act, and they may run off the
	 * main thread.
	 */
	private com.bellaza.lib.in.http.interfaces.Callback mCallback = new com.bellaza.lib.in.http.interfaces.Callback() {
		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onRetry() {
		}

		@Override
		public void onSuccess(final Response response) {
			if (mIResponseListener != null) {
				mIResponseListener.onResponse();
			}
			// Without a completion listener the response is not parsed at all, so onGotResponse is
			// not reached either.
			if (mOnCompleteListener != null) { // 回调没有设置不执行解析
				mParseResponseProcessor.parse(response.code, response.responseBody);
			}
		}

		@Override
		public void onFailure(final Response response) {
			if (mOnCompleteListener != null) {
				// The body is decoded here, before posting, and the listener is checked again
				// inside run because it can be replaced or cleared before the Runnable executes.
				final String resp = new String(response.responseBody);
				mDispatcherHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mOnCompleteListener != null) {
							mOnCompleteListener.doFailure(response.code, resp);
						}
					}
				});
			}
		}
	};

	protected String mAPI;
	private HttpClient mClient;

	protected boolean mUserCommonParameters = true;
	protected boolean mUseEncrypt;
	protected String mHost;

	//是否缓存开关
	private boolean mShouldCache = false;

	/**
	 * 在返回终端信息后对其进行处理回调， 可以同步或异步
	 */
	private int mParseType = PARSE_ASYNC;
	/**
	 * Each excute overload assigns this before doExecute, so it is in place before any response
	 * can reach onSuccess.
	 */
	private ParseResponseProcessor mParseResponseProcessor;

	/**
	 * 在主线程分发解析结果
	 */
	private static class DispatcherHandler extends Handler {

		private OnCompleteListener mReference;

		public DispatcherHandler() {
			// Binding to the main looper makes handleMessage run on the UI thread whichever thread
			// sent the message.
			super(Looper.getMainLooper());//绑定main thread 
		}

		public void setOnCompleteListener(OnCompleteListener listener) {
			mReference = listener;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (mReference != null) {
				//call back
				BeanResponse beanResponse = (BeanResponse) msg.obj;
				// A null bean, or a null bean object outside the fail case, is reported as
				// CODE_ERROR_NONE_RESPONSE with an empty message; the fail case keeps its code and text.
				if (beanResponse == null) {// 考虑到某些不可预测因素，存在某一创建的体对象为空
					mReference.doFailure(CODE_ERROR_NONE_RESPONSE, "");
				} else if (beanResponse.object == null && msg.what != -1) {
					mReference.doFailure(CODE_ERROR_NONE_RESPONSE, "");
				} else {
					switch (msg.what) {
						case 0:    //async
							mReference.doSuccess(beanResponse.object);
							break;
						case 1:    //sync
							mReference.doSuccess(beanResponse.object);
							break;
						case -1:   //fail
							mReference.doFailure(beanResponse.code, beanResponse.respone);
							break;
						case PARSE_NO_CLAZZ:   //User handle
							mReference.doSuccess(beanResponse.object);
							break;
						default:
							break;
					}
				}

			}
		}
	}

	public interface OnCompleteListener {
		public void doSuccess(Object obj);

		public void doFailure(int code, String msg);
	}

	private IResponseListener mIResponseListener;

	public interface IResponseListener {
		public void onRequest();

		public void onResponse();
	}

	private DispatcherHandler mDispatcherHandler;
	private OnCompleteListener mOnCompleteListener;

	/**
	 * init() runs first and reads the static Http.sDataProvider, so that provider must exist
	 * before any instance is built. The URL is host followed by api, e.g. host "H" and api "/p"
	 * give "H/p".
	 */
	public HttpCore(Context context, int method, String host, String api) {
		init();
		mContext = context;
		mMethod = method;
		mHost = host;
		mClient = new HttpClient(context, host, api);
		mEncrypt = new HashMap<String, String>();
		mCommon = new HashMap<String, String>();
		mUrl = new StringBuilder();
		mDispatcherHandler = new DispatcherHandler();
		mUrl.append(mHost).append(api);
		mAPI = api;

	}

	public void setClientType(int type) {
		mClientType = type;
	}

	/**
	 * The encryption flag is taken once at construction; later changes in the provider do not
	 * affect this instance.
	 */
	private void init() {
		mDataProvider = Http.sDataProvider;
		mUseEncrypt = mDataProvider.isEncryptEnable();
	}

	/**
	 * 是否需要解密响应
	 * 
	 * @param is
	 */
	public void setIsNeedDecryptResponse(boolean is) {
		mIsNeedDecryptResponse = is;
	}

	public void setIResponseListener(IResponseListener listener) {
		mIResponseListener = listener;
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		mOnCompleteListener = listener;
		mDispatcherHandler.setOnCompleteListener(mOnCompleteListener);
	}

	/**
	 * 缓存使能端
	 * 
	 * @param enable
	 */
	public void setCacheEnable(boolean enable) {
		mShouldCache = enable;
	}

	/**
	 * 加密flag
	 */
	private boolean mIsNeedDecryptResponse;

	/**
	 * 客户端类型
	 */
	private int mClientType = CLIENT_TYPE_NORMAL;

	//<################################################################
	//<-----------------------    execute http    ------------------------

	public void excute() {
		// The body is ignored and success is always reported: a BaseBean with succ true and code
		// set to the status as text, e.g. 200 becomes "200".
		mParseResponseProcessor = new ParseResponseProcessor() {
			@Override
			public void parse(int statusCode, byte[] responseBody) {
				int what = PARSE_NO_CLAZZ;
				BaseBean baseBean = new BaseBean();
				baseBean.succ = true;
				baseBean.code = statusCode + "";
				BeanResponse bodyResponse = new BeanResponse(statusCode, baseBean, "");
				Message message = new Message();
				message.what = what;// 成功
				message.obj = bodyResponse;
				mDispatcherHandler.sendMessage(message);
			}
		};
		this.doExecute();
	}

	/**
	 * 将响应解析为指定类型的对象，并通过主线程回调返回
	 */
	public void excute(final Class<?> clazz) {
		mParseResponseProcessor = new ParseResponseProcessor() {
			@Override
			public void parse(int statusCode, byte[] responseBody) {
				
				// The bytes are decoded with the platform default charset.
				String origin_resp = new String(responseBody);
				// The data provider may rewrite the body per API; logging, onGotResponse and
				// parsing all see the rewritten text.
				String response = Http.sDataProvider.preProcessHttpResponse(mAPI, origin_resp);
				long start = System.currentTimeMillis();
				
				HttpLog.loge("parse: " + response, false);
				
				onGotResponse(response);

				int what = 0;
				BeanResponse bodyResponse;
				try {
					// SupportArrayToBean lets a JSON array fill bean fields by position.
					Object obj = JSON.parseObject(response, clazz, Feature.SupportArrayToBean);
					long interval = System.currentTimeMillis() - start;
					
					HttpLog.loge("json parse interval: " + interval);

					
					if (obj != null) {
						// clazz must be a BaseBean type because the result is cast; its timestamp
						// is stored statically for later requests.
						BaseBean baseBean = (BaseBean) obj;
						// 设置全局的时间戳
						Fetcher.sTimestamp = baseBean.timestamp;
					}
					bodyResponse = new BeanResponse(statusCode, obj, response);
				} catch (JSONException e) {
					e.printStackTrace();
					HttpLog.loge("doFailure\n" + e.getMessage());
					bodyResponse = new BeanResponse(CODE_ERROR_JSONPARSE, null, response);
					what = -1;
				}

				Message message = new Message();
				message.what = what;
				message.obj = bodyResponse;
				mDispatcherHandler.sendMessage(message);

			}
		};
		this.doExecute();
	}

	/**
	 * 使用调用方提供的processor处理响应
	 */
	public void excute(ParseResponseProcessor parseResponseProcessor) {
		// The caller's processor receives the raw status and body and must deliver its own result,
		// for example by using its own handler.
		mParseType = PARSE_ASYNC;
		mParseResponseProcessor = parseResponseProcessor;
		this.doExecute();
	}

	//<----------------------------------------------------------
	//################################################################>

	private void doExecute() {
		// This object is registered with Fetcher so that onFetched, and then start, run once a
		// timestamp is available.
		Fetcher.getInstance().addListener(this);
		Fetcher.getInstance().fetch();
	}

	/**
	 * 
	 * 获取指定回来的response, 进行解析
	 * 
	 * @param result
	 */
	protected abstract void onGotResponse(String result);

	/**
	 * 
	 * 添加header
	 * 
	 * @param name key
	 * @param value value
	 */
	public void addHeader(String name, String value) {
		mClient.mProxy.addHeader(name, value);
	}

	/**
	 * 
	 * 添加参数
	 * 
	 * @param key key
	 * @param value value
	 */
	public void putParam(String key, String value) {
		// Empty or null values are dropped. GET stores the pair as a parameter; POST stores it and
		// also adds it to the URL query. Each accepted pair is signed through mEncrypt.
		if (!TextUtils.isEmpty(value)) {
			key = key.trim();
			value = value.trim();
			switch (mMethod) {
				case METHOD_GET:
					mClient.mProxy.putParam(key, value);
					break;
				case METHOD_POST:
					mClient.mProxy.putParam(key, value);
					mClient.mProxy.buildUrl(key, value);
					break;
			}
			mEncrypt.put(key, value);
		}
	}

	/**
	 * put 公共参数
	 * 
	 * @param key
	 * @param value
	 * @param forUrl
	 */
	public void putParam(String key, String value, boolean forUrl) {
		if (!TextUtils.isEmpty(value)) {
			if (key != null) {
				key = key.trim();
			}
			if (value != null) {
				value = value.trim();
			}
			// forUrl matters only for POST; for GET the pair is stored exactly as without the
			// flag.
			if (forUrl && mMethod == METHOD_POST) {// incoming queries
				mClient.mProxy.buildUrl(key, value);
			}
			mClient.mProxy.putParam(key, value);
			mEncrypt.put(key, value);
		}
	}

	/**
	 * 
	 * 清除参数
	 * 
	 * @param key key
	 */
	public void clearParam(String key) {
		// Removing the key from both maps keeps it from being sent and from being signed.
		mClient.mProxy.removeParam(key);
		mEncrypt.remove(key);
	}

	@Override
	public void onFetched(String timestamp) {
		HttpLog.loge("onFetched >>> timestamp: " + timestamp);
		start(timestamp);
	}

	private static String decryptInitial(String encodeString) {
		final BellazaEncryptAPI jyea = BellazaEncryptAPI.instance();
		final String res = jyea.decrypt(encodeString, DECRYPT_KEY_INITIAL);
		return res;
	}

	private String getCarg(String sign) {
		String order = Generator.order(mCommon);

		// For example, sign "abc" and an ordered result "a=1" give "sign=abc&a=1", which is then
		// encrypted.
		final String query = SIGN + "=" + sign + "&" + order;

		final String carg = BellazaEncryptAPI.instance().encrypt(query, ENCRYPT_KEY_PARAMETER);
		return carg;
	}

	/**
	 * 设置cookie
	 */
	private void setCookie() {
		Map<String, String> cookies = mDataProvider.getCookies();
		if (cookies != null) {
			Uri uri = Uri.parse(mUrl.toString());
			String domain = uri.getHost();
			// The first label is dropped: "m.example.com" becomes "example.com"; a host with no
			// dot gives index -1, so substring(0) keeps the whole host.
			int positin = domain.indexOf(".");
			domain = domain.substring(positin + 1);

			final Calendar calendar = new GregorianCalendar();
			// Cookies expire one month from the current time.
			calendar.add(Calendar.MONTH, 1);
			for (String key : cookies.keySet()) {
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(cookies.get(key))) {
					mClient.mProxy.insertCookie(domain, "/", key, cookies.get(key), calendar.getTimeInMillis());
				}
			}
		}
	}

	protected Object parseObject(String content, Class<?> clazz) {
		Object object = null;
		// Returns null for empty content, a null class or any parse exception.
		if (!TextUtils.isEmpty(content) && clazz != null) {
			try {
				object = JSON.parseObject(content, clazz, Feature.SupportArrayToBean);
			} catch (Exception e) {
			}
		}
		return object;
	}

	/**
	 * The sign is computed before the encrypted argument because getCarg embeds the sign.
	 */
	protected void start(String timestamp) { // 使用参数和timestamp构造签名
		HttpLog.loge(Generator.class.getSimpleName(), "generate sign for " + mAPI);
		final String signature = Generator.generate(mEncrypt, timestamp);
		final String query_carg = getCarg(signature);
		
		setCookie();

		switch (mMethod) {
			case METHOD_GET:
				HttpLog.loge("METHOD_GET >>>" + mClient.toString());
				// With both common parameters and encryption enabled, only _dcarg is sent;
				// otherwise the plain sign is sent. GET adds it as a parameter, while POST adds it
				// to the URL.
				if (mUserCommonParameters && mUseEncrypt) {
					mClient.mProxy.putParam(ENCRYPT_KEY_PARAMETER, query_carg);
				} else {
					mClient.mProxy.putParam(SIGN, signature);
				}
				mClient.mProxy.getAsync(mCallback);
				// onRequest fires after the asynchronous send has been started, not after it
				// completes.
				if (mIResponseListener != null) {
					mIResponseListener.onRequest();
				}

				break;
			case METHOD_POST:
				HttpLog.loge("METHOD_POST >>>" + mClient.toString());
				if (mUserCommonParameters && mUseEncrypt) {
					mClient.mProxy.buildUrl(ENCRYPT_KEY_PARAMETER, query_carg);
				} else {
					mClient.mProxy.buildUrl(SIGN, signature);
				}
				mClient.mProxy.postAsync(mCallback);
				if (mIResponseListener != null) {
					mIResponseListener.onRequest();
				}
				break;
		}
	}

	/**
	 * Returns false for a null context or an Activity that is finishing; any other context counts
	 * as usable.
	 */
	private boolean checkContextStatus() {
		if (mContext == null) {
			return false;
		}
		if (mContext instanceof Activity) {
			if (((Activity) mContext).isFinishing()) {
				return false;
			}
		}
		return true;
	}
}
