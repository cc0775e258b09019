/*
 * Holds the upload constants (result codes, the failure key, map keys) and the static settings.
 * HOST, GET_TOKEN, COUNT and QA_DEBUG stay null or false until init assigns them.
 */
package com.bellaza.lib.in.upload;

public class Upload {
	/**log for test*/
	public static final String TAG = "TokenFetcher";

	/**
	 * 请求成功返回的标识
	 * */
	public static final int CODE_FETCH = 0;
	
	/**
	 * 请求失败返回的标识
	 * */
	public static final int CODE_FALSE = 9999;
	
	/**
	 * 检测请求失败标识
	 * */
	public static final String KEY_FAKE = "Morgan";

	public static String HOST;
	public static String GET_TOKEN;
	public static String COUNT;//每次拉取要token的数量
	public static boolean QA_DEBUG;
	

	/**
	 * 用以标识媒体原件类别
	 * */
	public static final String TYPE = "type";

	/**
	 * 文件的扩展名
	 * */
	public static final String EXT = "ext";
	
	/**
	 * 初始化上传相关参数
	 * */
	public static void init(boolean qa,String host,String count,String get_token){
		// The argument order is qa, host, count, get_token, and UploadServiceImpl.init passes its
		// values in exactly this order.
		QA_DEBUG = qa;
		HOST = host;
		Upload.COUNT = count;
		Upload.GET_TOKEN = get_token;
	}
}
