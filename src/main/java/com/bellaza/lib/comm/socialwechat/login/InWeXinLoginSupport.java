/*
 * Runs WeChat authorization login. init registers this object on the default EventBus and fetches
 * the IWXAPI. login checks that the client is installed and sends an auth request. The response
 * comes back later as a WexinLoginEvent delivered on the main thread. On success, the response
 * code is exchanged for an access token over HTTP inside an AsyncTask, and the openid, token and
 * expiry are repackaged as JSON for the listener.
 */
package com.bellaza.lib.comm.socialwechat.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bellaza.lib.comm.socialbase.utils.SdkParamUtils;
import com.bellaza.lib.comm.socialbase.utils.SocialLog;
import com.bellaza.lib.comm.socialbase.utils.SocialUtil;
import com.bellaza.lib.comm.socialwechat.IHandleData;
import com.bellaza.lib.comm.socialwechat.R;
import com.bellaza.lib.comm.socialwechat.WXApiProvider;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Class Note:
 * 
 * 使用EventBus相关
 * 
 */
public class InWeXinLoginSupport extends BaseLoginSupport {
	/**
	 * Static, so each instance's init replaces the API object for every instance.
	 */
	public static IWXAPI mApi;

	public InWeXinLoginSupport(Context context) {
		super(context);
	}

	@Override
	public void init(Context context) {
		mContext = context;
		// Registration must happen before a request is sent so the posted response can be
		// delivered; onEventMainThread unregisters after handling one event.
		EventBus.getDefault().register(InWeXinLoginSupport.this);
		mApi = WXApiProvider.getWXAPI(context);
	}

	@Override
	public void login(IHandleData handleData) {
		mHandleData = handleData;
		boolean isInstallWeXin = SocialUtil.checkApkExist(mContext, "com.tencent.mm");
		if (!isInstallWeXin) {
			handleData.handleFalure(mContext.getString(R.string.sociaowechat_text_hint_no_weixin_client));
			return;
		}
		login();
	}

	@Override
	public void handleComplete(Object key) {
		// The cast expects the SendAuth.Resp that onEventMainThread passes; any other object
		// throws ClassCastException.
		final SendAuth.Resp resp = (SendAuth.Resp) key;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		bundle.keySet();
		for (String string : bundle.keySet()) {
			Log.e("wexin", string + "");
		}
		StringBuilder mStringBuilder = new StringBuilder();
		// Builds the token-exchange query from the configured app id, the app key and the code
		// carried in the auth response.
		mStringBuilder.append("https://api.weixin.qq.com/sns/oauth2/access_token?");
		mStringBuilder.append("appid=");
		mStringBuilder.append(SdkParamUtils.getWechatAppId(mContext));
		mStringBuilder.append("&secret=");
		mStringBuilder.append(SdkParamUtils.getWechatAppKey(mContext));
		mStringBuilder.append("&code=");
		mStringBuilder.append(resp.code);
		mStringBuilder.append("&grant_type=");
		mStringBuilder.append("authorization_code");
		doRequest(mStringBuilder.toString());
	}

	@Override
	public void setOnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void handleUnknowException(InLoginException e) {
		if (mHandleData != null)
			mHandleData.handleFalure(e.getMessage());
	}

	private void login() {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_auth";
		mApi.sendReq(req);
	}

	/**
	 * Dispatches on the response error code. OK goes on to the token exchange, and auth-denied
	 * reports the sso_wrong text as a failure. User-cancel reports a cancel, and any other code
	 * becomes a failure through handleUnknowException. Unregistering afterwards means one event is
	 * handled per registration.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(WexinLoginEvent event) {
		final SendAuth.Resp resp = event.resp;

		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			handleComplete(resp);
		} else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
			Log.e("wexin", "授权拒绝");
			handleFailure(getString(R.string.sociaowechat_text_sso_wrong));
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			Log.e("wexin", "用户取消");
			handleCancle();
		} else {
			Log.e("wexin", "其他原因授权失败");
			handleUnknowException(new InLoginException("其他原因授权失败"));
		}
		EventBus.getDefault().unregister(InWeXinLoginSupport.this);
	}

	private void doRequest(final String url) {
		AsyncTask<Object, Object, Object> asyncTask = new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// A null result means building the URL or reading the response threw; it is
				// reported with the same sso_wrong text as a bad token response.
				if (result != null) {
					handleResult((String) result);
				} else if (mHandleData != null) {
					mHandleData.handleFalure(mContext.getString(R.string.sociaowechat_text_sso_wrong));
				}
			}

			@Override
			protected Object doInBackground(Object... params) {
				HttpURLConnection urlConnection = null;
				String convertStreamToString = null;
				try {
					URL url1 = new URL(url);
					urlConnection = (HttpURLConnection) url1.openConnection();
					InputStream in = new BufferedInputStream(urlConnection.getInputStream());
					convertStreamToString = convertStreamToString(in);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} finally {
					urlConnection.disconnect();
				}
				return convertStreamToString;
			}
		};
		asyncTask.execute();

	}

	private void handleResult(String resultStr) {

		JSONObject resultObj = JSON.parseObject(resultStr);
		// The body must parse as an object that has both openid and access_token, or the call
		// counts as a failure; expires_in is optional and may be null.
		if (resultObj == null || resultObj.getString("openid") == null || resultObj.getString("access_token") == null) {
			if (mHandleData != null)
				mHandleData.handleFalure(mContext.getString(R.string.sociaowechat_text_sso_wrong));
			return;
		}
		String open_id_wx = resultObj.getString("openid");
		String access_token_wx = resultObj.getString("access_token");
		String expires_in_wx = resultObj.getString("expires_in");

		HashMap<String, String> map = new HashMap<String, String>();

		SocialLog.e("这是为了第三方登录打的log " + "  " + "授权完成" + " open_id_wx: " + open_id_wx + " expires_in_wx: " + expires_in_wx);

		// Example: {"openid":"o1","access_token":"t1","expires_in":7200} becomes a map with uid
		// o1, token t1 and expires "7200".
		map.put("uid", open_id_wx);
		map.put("token", access_token_wx);
		map.put("expires", expires_in_wx);
		String result = JSONObject.toJSONString(map);

		if (mHandleData != null)
			mHandleData.handleData(result);

	}

	/**
	 * Appends a newline after every line read. A read error returns whatever was read so far, and
	 * the stream is closed in either case.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

}
