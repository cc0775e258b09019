/*
 * Gates ARouter navigations on login state. A postcard passes when it opts out by flag, when it
 * targets login, or when the user is logged in. Otherwise the user is sent to login carrying the
 * blocked destination, and the navigation is interrupted. process relies on mContext, which only
 * init sets.
 */
package com.bellaza.lib.cityparty.delegate.route;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.bellaza.lib.cityparty.delegate.prefs.LoginStatusUtil;

@Interceptor(priority = 100)
public class GlobalRouteInterceptor implements IInterceptor{
	private Context mContext;
	@Override
	public void process(Postcard postcard,InterceptorCallback callback) {
		if(postcard!=null) {
			Bundle bundle = postcard.getExtras();
			/**
			 * 判断关闭拦截器,若传递参数为关闭拦截,就直接跳转
			 */
			if (postcard.getUri()==null&&bundle!=null&&!bundle.getBoolean("__is_route_interceptor__",true)) {
				callback.onContinue(postcard);
				return;
			}

			/**
			 * 判断登录状态,若未登录,则直接跳转登录页
			 */
			if(postcard.getPath().contains(RouteManager.RoutePath.MAIN_LOGIN) ||
					LoginStatusUtil.isLogin(mContext)){
				callback.onContinue(postcard);
			}else{
				// The blocked path goes to login as jump_protocal_string, with the link's query or
				// else the extras as its query, and this postcard is interrupted so the caller is
				// not kept waiting.
				Uri.Builder jump = new Uri.Builder().encodedPath(postcard.getPath());
				if (postcard.getUri() != null) {
					jump.encodedQuery(postcard.getUri().getEncodedQuery());
				} else if (bundle != null) {
					for (String key : bundle.keySet()) {
						jump.appendQueryParameter(key, String.valueOf(bundle.get(key)));
					}
				}
				RouteManager.Login.routeLoginActivity(mContext,jump.build().toString());
				callback.onInterrupt(null);
			}
		}
	}

	@Override
	public void init(Context context) {
		mContext = context.getApplicationContext();
	}
}
