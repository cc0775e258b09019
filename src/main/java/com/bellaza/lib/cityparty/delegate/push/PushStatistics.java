/*
 * Reports push events to the stats host with GET requests. PushUtils calls statistic when a push
 * is clicked, which targets push_feedback, and statisticReach when a push arrives, which targets
 * arrive_feedback. Both return early without a protocol. Both add each other non-empty field as a
 * URL-encoded parameter and give up silently if encoding fails. Server responses are not used.
 */
package com.bellaza.lib.cityparty.delegate.push;

import android.content.Context;
import android.text.TextUtils;

import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 推送统计
 * 
 *
 */
public class PushStatistics {

	/**
	 * Sends a click report. The protocol is required. Every other field is optional and is left
	 * out of the query when empty, so the empty push_id and push_type that PushUtils passes for
	 * pushes without beanBasePush are simply not sent.
	 */
	public static void statistic(Context context, String protocol, String ext,
			String channel,
			String taskId, String messageId, String pushId, String push_type, String display_type) {

		if (TextUtils.isEmpty(protocol)) {
			return;
		}

		HttpLauncher httpLauncher = new HttpLauncher(context, HttpCore.METHOD_GET, "http://stats.example/", "onepiece/push_feedback.html");

		try {
			// Click reports use client type 1, while arrival reports use 2.
			httpLauncher.setClientType(1);
			String paramName = "p";
			String paramValue = protocol;
			if (!TextUtils.isEmpty(protocol)) {
				// Encoding keeps the protocol a single value of "p" even when it contains query
				// characters. For example, "x?id=1" is sent as "x%3Fid%3D1".
				paramValue = URLEncoder.encode(paramValue, "utf-8");
				httpLauncher.putParam(paramName, paramValue);
			}
			if (!TextUtils.isEmpty(ext)) {
				httpLauncher.putParam("ext", URLEncoder.encode(ext, "utf-8"));
			}
			if (!TextUtils.isEmpty(channel)) {
				httpLauncher.putParam("channel_type", URLEncoder.encode(channel, "utf-8"));
			}
			if (!TextUtils.isEmpty(taskId)) {
				httpLauncher.putParam("task_id", URLEncoder.encode(taskId, "utf-8"));
			}
			if (!TextUtils.isEmpty(pushId)) {
				httpLauncher.putParam("push_id", URLEncoder.encode(pushId, "utf-8"));
			}
			if (!TextUtils.isEmpty(push_type)) {
				httpLauncher.putParam("push_type", URLEncoder.encode(push_type, "utf-8"));
			}
			if (!TextUtils.isEmpty(display_type)) {
				httpLauncher.putParam("display_type", URLEncoder.encode(display_type, "utf-8"));
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}

		// Both callbacks are empty, so success and failure of the report are both ignored.
		httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
			@Override
			public void doSuccess(Object object) {
			}

			@Override
			public void doFailure(int code, String response) {
			}
		});

		// Unlike statisticReach, no result class is passed, so the response is not parsed into
		// BaseBean.
		httpLauncher.excute();
	}

	/**
	 * Sends an arrival report with the same parameter rules as statistic, but to arrive_feedback
	 * and with client type 2.
	 */
	public static void statisticReach(Context context, String protocol, String ext,
			String channel,
			String taskId, String messageId, String pushId, String push_type, String display_type) {

		if (TextUtils.isEmpty(protocol)) {
			return;
		}

		HttpLauncher httpLauncher = new HttpLauncher(context, HttpCore.METHOD_GET, "http://stats.example/", "onepiece/arrive_feedback.html");

		try {
			httpLauncher.setClientType(2);
			String paramName = "p";
			String paramValue = protocol;
			if (!TextUtils.isEmpty(protocol)) {
				paramValue = URLEncoder.encode(paramValue, "utf-8");
				httpLauncher.putParam(paramName, paramValue);
			}
			if (!TextUtils.isEmpty(ext)) {
				httpLauncher.putParam("ext", URLEncoder.encode(ext, "utf-8"));
			}
			if (!TextUtils.isEmpty(channel)) {
				httpLauncher.putParam("channel_type", URLEncoder.encode(channel, "utf-8"));
			}
			if (!TextUtils.isEmpty(taskId)) {
				httpLauncher.putParam("task_id", URLEncoder.encode(taskId, "utf-8"));
			}
			if (!TextUtils.isEmpty(pushId)) {
				httpLauncher.putParam("push_id", URLEncoder.encode(pushId, "utf-8"));
			}
			if (!TextUtils.isEmpty(push_type)) {
				httpLauncher.putParam("push_type", URLEncoder.encode(push_type, "utf-8"));
			}
			if (!TextUtils.isEmpty(display_type)) {
				httpLauncher.putParam("display_type", URLEncoder.encode(display_type, "utf-8"));
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return;
		}

		// The response is requested as BaseBean, but neither callback set below does anything with
		// it.
		httpLauncher.excute(BaseBean.class);

		httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
			@Override
			public void doSuccess(Object object) {
			}

			@Override
			public void doFailure(int code, String response) {
			}
		});
	}

}
