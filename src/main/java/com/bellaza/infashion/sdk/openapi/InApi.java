/*
 * Entry point of the SDK, where init must run before login. init stores the application context,
 * app id, a main-thread handler and a toast, and registers a receiver for finished downloads.
 * login wraps the caller's callback so that results are posted to the main thread, and stores the
 * wrapper for getLoginCallback. It then launches the login app's authorization activity with the
 * app id, or offers to download its package when the app is missing or lacks that activity. When
 * the last queued download finishes, the receiver opens the package installer.
 */
package com.bellaza.infashion.sdk.openapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.infashion.sdk.common.AppUtil;
import com.bellaza.infashion.sdk.common.FileUtil;
import com.bellaza.infashion.sdk.constant.InApiConstants;
import com.bellaza.infashion.sdk.model.LoginAuthResp;
import com.bellaza.infashion.sdk.widget.NotOverlayToast;

import java.io.File;

public class InApi {

	private static final String TAG = "InApi";
	private static NotOverlayToast sToast;

	private static Context sApplicationContext;
	private static String sAppId;
	/**
	 * Guards init so it runs once; init is synchronized to keep concurrent first calls from both
	 * running.
	 */
	private static boolean inited;

	/**
	 * Replaced on every login call; null until the first one.
	 */
	private static InLoginCallback sLoginCallback;

	private static BroadcastReceiver sDownloadReceiver;

	/**
	 * Id of the most recently queued download; a new download replaces it, so only that one
	 * triggers the installer.
	 */
	private static long sCurrentDownloadRef;

	private static Handler sHandler;

	/**
	 * 初始化
	 * @param context 确保context 生命周期合理性，尽量用于初始化部分用于app的全局
	 * @param appId 应用id
	 */
	public static synchronized void init(Context context, String appId) {
		// Later calls are ignored, even with a different app id.
		if (!inited) {
			sApplicationContext = context.getApplicationContext();
			sAppId = appId;
			sHandler = new Handler(Looper.getMainLooper());
			// Built from the caller's context, not the application context.
			sToast= new NotOverlayToast(context);
			inited = true;
			
			// 初始化下载广播接收
			initDonwloadReceiver();
		}
	}

	/**
	 * 初始化下载广播接收
	 */
	private static void initDonwloadReceiver() {
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		sDownloadReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Downloads from other requests carry different ids and are ignored.
				long downloadRef = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
				if (sCurrentDownloadRef == downloadRef) {
					DownloadManager dm = (DownloadManager) sApplicationContext.getSystemService(Context.DOWNLOAD_SERVICE);
					Uri downloadFileUri = dm.getUriForDownloadedFile(sCurrentDownloadRef);
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					installIntent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
					// If no activity can handle the package, the user is told by toast to install
					// it from the download center.
					if (AppUtil.checkActivityVaild(sApplicationContext, installIntent)) {
						sApplicationContext.startActivity(installIntent);
					} else {
						sToast.toastShow("请至下载中心自行安装", Toast.LENGTH_LONG);
					}
				}
			}
		};
		sApplicationContext.registerReceiver(sDownloadReceiver, filter);
	}

	/**
	 * 登录授权
	 * @param activity  应为top activity
	 * @param callback 登录回调
	 */
	public static void login(final Activity activity, final InLoginCallback callback) {
		// Only logs here; the callback is never called.
		if (!inited) {
			Log.e(TAG, "You Should First Call init function");
		} else {
			// 强制在主线程中回调
			sLoginCallback = new InLoginCallbackWrapper(callback, sHandler);

			Intent intent = new Intent();
			intent.setClassName(InApiConstants.LOGIN_AUTH_PACKAGE_NAME, InApiConstants.LOGIN_AUTH_ACTIVITY_NAME);

			// The installed check comes first, so an installed version without the authorization
			// activity gets the update dialog rather than the install dialog.
			if (AppUtil.isAppInstalled(activity, InApiConstants.LOGIN_AUTH_PACKAGE_NAME)) {
				if (AppUtil.checkActivityVaild(activity, intent)) {
					intent.putExtra(InApiConstants.EXTRA_AUTH_REQ_APP_ID, sAppId);
					activity.startActivity(intent);
				} else {
					showDownloadDialog(activity, "更新", "IN版本不支持第三方登录，更新IN?");
				}
			} else {
				// 未安装，弹出安装
				showDownloadDialog(activity, "安装", "未安装IN，下载安装?");
			}
		}
	}

	/**
	 * IN是否存在
	 */
	public static boolean isInAppExisted(Context context) {
		return AppUtil.isAppInstalled(context, InApiConstants.LOGIN_AUTH_PACKAGE_NAME);
	}

	/**
	 * 弹出下载提示
	 * @param type 安装/更新
	 */
	private static void showDownloadDialog(final Activity activity, String type, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(type);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

				Uri uri = Uri.parse(InApiConstants.APP_DOWNLOAD_URL);
				DownloadManager.Request request = new DownloadManager.Request(uri);
				// 只在wifi状态下网络下载
				request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				// When external storage is not mounted, no destination is set and DownloadManager
				// picks its own location.
				if (FileUtil.isExternalVaild()) {
					request.setDestinationUri(Uri.fromFile(new File(getLocalFile(), String.format(InApiConstants.APP_NAME_FORMAT, System.currentTimeMillis()))));
				}
				request.setMimeType("application/vnd.android.package-archive");

				// Recorded for the completion receiver to match against.
				sCurrentDownloadRef = dm.enqueue(request);
				
				dialog.dismiss();
				sToast.toastShow("正在下载", Toast.LENGTH_LONG);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(DialogInterface dialog, int which) {
				VdsAgent.onClick(this, dialog, which);
				dialog.dismiss();
				sToast.toastShow("取消下载", Toast.LENGTH_LONG);
			}
		});
		AlertDialog dialog = builder.create();
		// builder.create() returns an AlertDialog, so the VdsAgent.showDialog branch is the one
		// taken.
		if (!(dialog instanceof AlertDialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog(dialog);
		}
	}

	/**
	 * Prefers the external download folder, first deleting any plain file that holds its name. It
	 * falls back to the cache folder only when external storage is not mounted. The external path
	 * is returned even if creating the folder failed.
	 */
	private static File getLocalFile() {
		File result = null;
		if (FileUtil.isExternalVaild()) {
			result = FileUtil.getExternalFolder(InApiConstants.APP_DOWNLOAD_DIR);
			if (result.isDirectory()) {
				return result;
			}
			if (result.exists()) {
				result.delete();
			}

			FileUtil.createCacheFolder(InApiConstants.APP_DOWNLOAD_DIR);
			result = FileUtil.getExternalFolder(InApiConstants.APP_DOWNLOAD_DIR);
		}

		if (result == null) {
			result = FileUtil.getInternalFolder(sApplicationContext, InApiConstants.APP_DOWNLOAD_DIR);
		}

		return result;
	}

	/**
	 * Forwards each result to the wrapped callback through the handler, so it runs on that
	 * handler's thread.
	 */
	private static class InLoginCallbackWrapper implements InLoginCallback {

		private Handler mHandler;
		private InLoginCallback mCallback;

		public InLoginCallbackWrapper(InLoginCallback callback, Handler handler){
			mHandler = handler;
			mCallback = callback;
		}
		
		@Override
		public void onSuccess(final LoginAuthResp authInfo) {
			// Throws at call time, before anything is posted, when no callback was given to login.
			if (mCallback == null) {
				throw new NullPointerException("InApi should not be null...");
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mCallback.onSuccess(authInfo);
				}
			});
		}

		@Override
		public void onFail(final int errCode, final String errMsg) {
			if (mCallback == null) {
				throw new NullPointerException("InApi should not be null...");
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mCallback.onFail(errCode, errMsg);
				}
			});
		}
	}
	/**
	 * Returns the wrapper set by the last login, or null before any login.
	 */
	public static InLoginCallback getLoginCallback() {
		return sLoginCallback;
	}
}
