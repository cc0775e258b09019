/*
 * Static push hooks that each take a Context: a public register call, plus private helpers for
 * showing a notification and redirecting to a protocol.
 */
package com.in66.inchat.delegate.push;

import android.content.Context;

public class ChatPushHelper {

	public static void register(Context context) {
	}

	private static void showNotification(Context context, String push_id, String title, String content,
			String payload, String action) {
	}

	private static void redirect(Context context, String protocol) {
	}
}
