/*
 * Acts as the router's fallback for navigation it cannot resolve: it logs the lost route and
 * passes the route's URI, as a string, to the protocol handler.
 */
package com.bellaza.lib.cityparty.component.route;

import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.lib.cityparty.component.protocol.ProtocolManager;

@Route(path = "/degrade/service")
public class GlobalDegradeService implements DegradeService{
	private static String TAG =  GlobalDegradeService.class.getSimpleName();

	@Override
	public void onLost(Context context, Postcard postcard) {
		LogUtil.e(TAG, "onLost");
		Uri uri = postcard.getUri();
		// A postcard without a URI is only logged, and nothing more is done with it here.
		if(null != uri){
			ProtocolManager.execProtocol(context, uri.toString(), "");
		}
	}

	@Override
	public void init(Context context) {

	}
}
