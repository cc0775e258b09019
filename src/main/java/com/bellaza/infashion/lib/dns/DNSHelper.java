package com.bellaza.infashion.lib.dns;

import android.content.ContentValues;
import android.content.Context;
import android.os.CountDownTimer;

import com.bellaza.infashion.lib.function.Log;
import com.bellaza.infashion.lib.http.HttpClientHelper;
import com.bellaza.lib.in.http.Response;

import java.util.HashMap;
import java.util.Map;

public class DNSHelper {
	private static DNSHelper sInstance;

	public static final String TAG = "DNSHelper";

	/**
	 * 10 * 60 * 1000 = 600000 ms, so each host is looked up again every ten minutes.
	 */
	public static final int EXPIRED = 10 * 60 * 1000;// 过期时间
	/**
	 * onTick is empty, so only the timer's finish has any effect.
	 */
	public static final int INTERVAL = 1000;// 计时器转变时间间隔

	public static final String HOST = "www.photoshare.example";

	public static final String HOST_TIME = "www.photoshare.example";
	public static final String HOST_IM = "im.photoshare.example";
	public static final String HOST_NOTIFY = "a.photoshare.example";
	public static final String HOST_HTTPS = "passport.photoshare.example";

	public static final String HOST_DNS = "http://119.29.29.29";

	private Context mContext;
	private Map<String, String> mHosts;

	public static final String API_DNS = "d";
	public static final String KEY_ORIGIN_DOMAIN = "dn";

	public static final String HOST_PREFIX = "http://";
	
	public static final boolean sShouldUseDnsHelper = false;

	public DNSHelper(Context context) {
		mContext = context;
		initialize();
	}

	/**
	 * Only the context from the first call is kept; later calls get the existing instance whatever
	 * context they pass.
	 */
	public static DNSHelper getInstance(Context context) {
		if (sInstance == null) {
			synchronized (DNSHelper.class) {
				if (sInstance == null) {
					sInstance = new DNSHelper(context);
				}
			}
		}
		return sInstance;
	}

	private void initialize() {
		mHosts = new HashMap<>();
		fetchIP(HOST_NOTIFY);
		fetchIP(HOST_TIME);
		fetchIP(HOST);
		fetchIP(HOST_IM);
		fetchIP(HOST_HTTPS);
	}

	public String getIP(String host) {
		return mHosts.get(host);
	}

	private void countdown(final String domain, long milliseconds, final long interval) {
		new CountDownTimer(milliseconds, interval) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				fetchIP(domain);
			}
		}.start();

	}

	private void fetchIP(final String domain) {
		String url = HOST_DNS + "/" + API_DNS;
		Log.e(TAG, " url: " + url);
		ContentValues params = new ContentValues();
		params.put(KEY_ORIGIN_DOMAIN, domain);
		HttpClientHelper.get(url, params, new HttpClientHelper.ResponseCallBack() {

			@Override
			public void onSuccess(Response response) {
				String result = new String(response.responseBody);
				String[] domains = result.split(";");
				if (domains != null && domains.length > 0 && domains[0].trim().length() > 0) {
					String ip = HOST_PREFIX + domains[0] + "/";
					final String origindomain = HOST_PREFIX + domain + "/";
					mHosts.put(origindomain, ip);
					Log.e(TAG, "ip: " + ip + " domain: " + domain);
				}
				countdown(domain, EXPIRED, INTERVAL);
			}

			@Override
			public void onFailure(String s) {
				Log.e(TAG, "onFailure: " + s);
				countdown(domain, EXPIRED, INTERVAL);
			}
		});
	}
}
