/*
 * Reports push notification feedback to the statistics host: statistic records a click and
 * statisticReach records an arrival. Each sends a GET to its own path, with the raw push data
 * URL-encoded as parameter p, and ignores both success and failure. Null or empty data sends
 * nothing.
 */
package com.in66.inchat.delegate.push;

import android.content.Context;
import android.text.TextUtils;

import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.store.log.LogRecorder;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PushStatistics {
	/**
	 * 统计用户行为
	 */
	public static void statistic(Context context, String originData) {
		if (!TextUtils.isEmpty(originData)) {
			HttpLauncher launcher = new HttpLauncher(context,
					HttpCore.METHOD_GET, Constants.Link.HOST_STATISTICS,	"notify/feedback/click");
					
			launcher.setClientType(1);
			try {
				// Java always supports UTF-8, so this catch is not expected to run; if it did, the
				// request would still be sent, only without p.
				launcher.putParam("p", URLEncoder.encode(originData, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {

				@Override
				public void doSuccess(Object obj) {
				}

				@Override
				public void doFailure(int errorType, String error) {
				}

			});
			launcher.excute();
		}
	}
	public static void statisticReach(Context context, String originData) {
		if (!TextUtils.isEmpty(originData)) {
			HttpLauncher launcher = new HttpLauncher(context,
					HttpCore.METHOD_GET, Constants.Link.HOST_STATISTICS,
					"notify/feedback/arrive");
			launcher.setClientType(2);
			try {
				// Only in debug builds is the raw protocol written to the local log, and it is
				// written before encoding.
				if (Constants.DEBUG){
					LogRecorder.instance().recordWidthTime("statisticReach protocol: " + originData);					
				}
				launcher.putParam("p", URLEncoder.encode(originData, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
				
				public void doFailure(int errorType, String error) {
				}
				
				public void doSuccess(Object obj) {
				}
				
			});
			// Unlike statistic, this call parses the response as BaseBean; the listener still
			// discards the result.
			launcher.excute(BaseBean.class);
		}
	}
}
