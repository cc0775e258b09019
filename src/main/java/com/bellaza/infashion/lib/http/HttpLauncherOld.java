/*
 * Has the same constructors, situation flags, setCommonParameter and getFullUrl as HttpLauncher,
 * but its prepare and onGotResponse have empty bodies. What it adds is setOnCompleteListener,
 * which wraps every listener in MyCompleteListener. When a BaseBean result carries code 100005,
 * the wrapper shows a toast and logs the user out, then passes the result on to the caller's
 * listener.
 */
package com.bellaza.infashion.lib.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.in66.inchat.delegate.R;
import com.in66.inchat.delegate.util.LogoutUtil;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;

import java.util.Set;

public class HttpLauncherOld extends HttpCore {
	public static final int HTTP_SITUATION_NORMAL = 0;//使用公参并加密
	public static final int HTTP_SITUATION_COMMON_FORBID = 1;	//不添加公参
	public static final int HTTP_SITUATION_ENCRYPT_FORBID = 2;	//不需要加密，直接将公参放入串参中
	private Context mHttpContext;

	public HttpLauncherOld(Context context, int method, String tag, String api){
		super(context, method, tag, api);
        // Stored for MyCompleteListener, which needs a Context to load the toast string and to log
        // out.
        mHttpContext = context.getApplicationContext();
	}
	
	public HttpLauncherOld(Context context, int method, String tag, String api, int situation){
		super(context.getApplicationContext(), method, tag, api);
        mHttpContext = context.getApplicationContext();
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
		// prepare has an empty body here, so even situation NORMAL adds no common parameters in
		// this class.
		if (mUserCommonParameters) {
			prepare();
		}

	    super.start(time);
    }
	
    @Override
    protected void onGotResponse(String response) {
    }

	private void prepare() {
	}

	public void setCommonParameter(String key, String value) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return;
		}
		key = key.trim();
		value = value.trim();
		mCommon.put(key, value);
		mEncrypt.put(key, value);
	}
	
	/**
	 * Builds and runs a plain HttpLauncher, so this class's kicked-out wrapper does not take part.
	 */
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

    // 包装回调，服务端返回被踢 code 时提示并登出
    private static class MyCompleteListener implements OnCompleteListener{
        private OnCompleteListener mOnCompleteListener;
        private Context mContext;
        public MyCompleteListener(Context ctx, OnCompleteListener onCompleteListener){
            mOnCompleteListener = onCompleteListener;
            this.mContext = ctx;
        }

        @Override
        public void doSuccess(Object result) {
            if(result instanceof BaseBean){
                // Only code 100005 triggers the toast and logout. The wrapped listener is still
                // called afterwards with the same result.
                if(((BaseBean) result).code!= null && "100005".equals(((BaseBean) result).code)){
                    ToastUtil.showTextLong(mContext, mContext.getString(R.string.you_are_kicked_out_by_http));
                    LogoutUtil.out(mContext);
                }
            }
            mOnCompleteListener.doSuccess(result);
        }

        @Override
        public void doFailure(int error_code, String error_msg) {
            // Failures are passed through without any check.
            mOnCompleteListener.doFailure(error_code, error_msg);
        }
    }

    @Override
    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        // The wrapper is applied on every call, so the code check always runs before the caller's
        // listener.
        super.setOnCompleteListener(new MyCompleteListener(mHttpContext,onCompleteListener));
    }
}
