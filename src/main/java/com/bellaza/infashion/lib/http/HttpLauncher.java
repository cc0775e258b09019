/*
 * Extends HttpCore with a per-request choice of whether and how common parameters are added, and
 * with a check of each response for codes the server signals. The situation passed to the
 * constructor sets mUserCommonParameters and mUseEncrypt. start() then runs prepare(), which pulls
 * parameters from mDataProvider, before HttpCore sends the request. onGotResponse parses the body
 * as BaseBean and posts an EventBus event for codes 10003, 10006 and 10007.
 */
package com.bellaza.infashion.lib.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bellaza.infashion.lib.bean.BeanBaseAppUpdate;
import com.bellaza.infashion.lib.bean.BeanBaseSpecialDialog;
import com.bellaza.infashion.lib.busevent.BeKickedOutByServerEvent;
import com.bellaza.infashion.lib.busevent.ForceUpdateByServerEvent;
import com.bellaza.infashion.lib.busevent.SpecialResponseDialogEvent;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;

import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class HttpLauncher extends HttpCore {
	public static final int HTTP_SITUATION_NORMAL = 0;//使用公参并加密
	public static final int HTTP_SITUATION_COMMON_FORBID = 1;	//不添加公参
	public static final int HTTP_SITUATION_ENCRYPT_FORBID = 2;	//不需要加密，直接将公参放入串参中
	
	public HttpLauncher(Context context, int method, String tag, String api){
		super(context, method, tag, api);
	}
	
	/**
	 * Unlike the four-argument constructor, this one passes the application context to HttpCore.
	 * An unlisted situation leaves both flags at HttpCore's defaults. ENCRYPT_FORBID only clears
	 * mUseEncrypt, so whether common parameters are added at all still follows the default of
	 * mUserCommonParameters.
	 */
	public HttpLauncher(Context context, int method, String tag, String api, int situation){
		super(context.getApplicationContext(), method, tag, api);
		switch (situation) {
			case HTTP_SITUATION_COMMON_FORBID:
				mUserCommonParameters = false;
				break;
			case HTTP_SITUATION_NORMAL:
				mUserCommonParameters = true;
				mUseEncrypt = true;
				break;
			case HTTP_SITUATION_ENCRYPT_FORBID:
				mUseEncrypt = false;
				break;
		}
	}
	
	@Override
    protected void start(String time) {
		// prepare runs before super.start so the common parameters are in place when HttpCore
		// sends the request.
		if (mUserCommonParameters) {
			prepare();
		}
	    super.start(time);
    }
	
    @Override
    protected void onGotResponse(String response) {
    	// A body that does not parse as BaseBean is ignored. Each code is tested by a separate if,
    	// and a matching code posts only its own event.
    	if(!TextUtils.isEmpty(response)){
			Object object = parseObject(response, BaseBean.class);
			if (object != null) {
				BaseBean baseBean = (BaseBean) object;
				if ("10003".equals(baseBean.code)) {//被踢
					EventBus.getDefault().post(new BeKickedOutByServerEvent(mAPI));
				}
				if ("10006".equals(baseBean.code)) {// 强制升级
					Object newObject = parseObject(response, BeanBaseAppUpdate.class);
					// If the update payload fails to parse, handling stops and no
					// ForceUpdateByServerEvent is posted.
					if (newObject == null) {
						return;
					}
					BeanBaseAppUpdate update = (BeanBaseAppUpdate)newObject;
					if(update.data != null){
						EventBus.getDefault().post(new ForceUpdateByServerEvent(update.data));
					}
				}
				if("10007".equals(baseBean.code)){//特殊弹框事件
					Object newObject = parseObject(response, BeanBaseSpecialDialog.class);
					if (newObject != null) {
						BeanBaseSpecialDialog dialog = ((BeanBaseSpecialDialog) newObject);
						if(dialog.data != null){
							EventBus.getDefault().post(new SpecialResponseDialogEvent(dialog.data));
						}
					}
				}
			}
    	}
    }

	/**
	 * With encryption off, each pair becomes an ordinary request parameter through putParam. With
	 * it on, setCommonParameter stores the pair in both mCommon and mEncrypt. Pairs with an empty
	 * key or value are skipped. Any exception, for example from mDataProvider, is only printed, so
	 * the request still goes out without the remaining parameters.
	 */
	private void prepare() {
		try {
			if (!mUseEncrypt) {
				Map<String, String> params = mDataProvider.getCommonParameters(mUrl.toString());
				if (params != null) {
					for (String key : params.keySet()) {
						String value = params.get(key);
						if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
							putParam(key, params.get(key));
						}
					}
				}
			} else {
				Map<String, String> params = mDataProvider.getCommonParameters(mUrl.toString());
				if (params != null) {
					for (String key : params.keySet()) {
						String value = params.get(key);
						if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
							setCommonParameter(key, params.get(key));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Trims key and value, so " _v " and " 1 " are stored as "_v" and "1". Empty input is ignored,
	 * but a whitespace-only value passes the check and is stored as an empty string.
	 */
	public void setCommonParameter(String key, String value) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return;
		}
		key = key.trim();
		value = value.trim();
		mCommon.put(key, value);
		mEncrypt.put(key, value);
	}

	public static void getFullUrl(Context context, String httpUrl) {
		if (TextUtils.isEmpty(httpUrl)) {
			return;
		}
		Uri uri = Uri.parse(httpUrl);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		String path = uri.getPath();
		if(!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(host)){
			String urlTag = scheme + "://" + host + "/";
			String urlAPI = "";
			if(!TextUtils.isEmpty(path)){
				// Removes the leading slash so the path can follow the tag, which already ends in
				// "/".
				urlAPI = path.substring(1, path.length());
			}
			HttpLauncher http = new HttpLauncher(context, HttpCore.METHOD_GET, urlTag, urlAPI);
			Set<String> querySet = uri.getQueryParameterNames();
			for(String query : querySet){
				http.putParam(query, uri.getQueryParameter(query));
			}
			http.excute();
		}
	}
}
