/*
 * Holds the names, bundle keys, download settings and numeric codes the SDK uses to launch the
 * authorization activity of the login app and to pass requests and results through Intent and
 * Bundle extras. KEY_OPEN_* keys carry the fields every response shares, while EXTRA_AUTH_* keys
 * carry login request and response fields.
 */
package com.bellaza.infashion.sdk.constant;

public class InApiConstants {

	/**
	 * Source the download dialog in InApi hands to DownloadManager.
	 */
	public static final String APP_DOWNLOAD_URL = "https://www.appstore.example/download/android";
	/**
	 * InApi fills %s with System.currentTimeMillis(), so each download gets its own file name.
	 */
	public static final String APP_NAME_FORMAT = "inapp_%s.apk";

	/**
	 * Folder name used under external storage, or under the cache directory as a fallback.
	 */
	public static final String APP_DOWNLOAD_DIR = "InAppApi";
	/**
	 * Used both to check that the login app is installed and, together with the activity name, to
	 * target it with an explicit intent.
	 */
	public static final String LOGIN_AUTH_PACKAGE_NAME = "com.bellaza.infashion";
	public static final String LOGIN_AUTH_ACTIVITY_NAME = "com.bellaza.infashion.login.LoginAuthActivity";

	public static final String KEY_OPEN_TYPE = "_in_open_extra_type";
	public static final String KEY_OPEN_ERROR_CODE = "_in_open_extra_code";
	public static final String KEY_OPEN_ERROR_MESSAGE = "_in_open_extra_message";

	/**
	 * Carries the app id given to init into the launched authorization activity.
	 */
	public static final String EXTRA_AUTH_REQ_APP_ID = "_in_open_auth_req_app_id";
	public static final String EXTRA_AUTH_REQ_REDIRECT_URI = "_in_open_auth_req_redirect_uri";
	public static final String EXTRA_AUTH_RESP_MESSAGE = "_in_open_auth_message";
	public static final String EXTRA_AUTH_RESP_STATUS = "_in_open_auth_status";
	public static final String EXTRA_AUTH_RESP_AUTHORIZATION_CODE = "_in_open_auth_code";
	public static final String EXTRA_AUTH_RESP_OPEN_ID = "_in_open_auth_open_id";

	/**
	 * An error code held as a string rather than an int.
	 */
	public static final String UNKNOWN_ERROR_BY_STR = "99999";

	/**
	 * Returned by LoginAuthResp.getType and written under KEY_OPEN_TYPE.
	 */
	public static final int TYPE_AUTH = 0x01;
	public static final int IN_AUTH_OK = 0x00;
	public static final int IN_AUTH_CANCEL = 0x01;
	public static final int IN_AUTH_FAIL = 0x02;

	/**
	 * Server result codes, where 0 means success and the others name the failing token, code,
	 * client or account.
	 */
	public static abstract class AuthResultCode {
		// 0 总是代表成功
		public static final int OK = 0;// 成功
		// 错误信息
		public static final int REFRESH_TOKEN_OUT_EXPIRING = 23100;// refresh_token过期
		public static final int INVALID_REFRESH_TOKEN = 23101;// 无效的refresh_token
		public static final int INVALID_CODE = 23101;// 无效的code
		public static final int ILLEGAL_REFRESH_TOKEN_OR_CLIENTID = 23102;// 非法的refresh_token或者ClientId
		public static final int OAUTH_CODE_OUT_EXPIRING = 23200;// 授权码过期
		public static final int ACCESS_TOKEN_IS_OUT_EXPIRING = 23301;// access_token过期
		public static final int INVALID_ACCESS_TOKEN = 23302;// 无效的access_token
		public static final int ILLEGAL_ACCESS_TOKEN = 23303;// 非法的access_token

		public static final int CLIENT_INFO_NOT_CORRECT = 23400;// 第三方开发者信息不正确
		public static final int INVALID_USER_ID_OR_CLIENT_ID = 23401;// 无效的用户名或者clientId

		public static final int INVALID_CLIENTID = 23402;// 你的appId没有权限登录用此login授权登录

		public static final int WRONG_FORMAT_USERNAME = 23600;// 用户名格式错误
		public static final int INVALID_ACCOUNT_OR_PASSWORD = 23601;// 无效的帐号或者密码

		public static final int SYSTEM_ERROR = 500;// 系统异常
		public static final int TOKEN_IN_COOKIE_ERROR = 32104;// cookie中获取accesstoken异常
		public static final int USER_TOKEN_ERROR = 32105;// 用户校验异常
		public static final int OAUTH_TOKEN_ERROR = 32103;// oauth校验异常
	}
}
