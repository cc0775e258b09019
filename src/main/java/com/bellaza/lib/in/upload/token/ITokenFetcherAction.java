/*
 * Declares the two calls both token fetchers serve: take hands out one key, and fetch asks the
 * server for more.
 */
package com.bellaza.lib.in.upload.token;

import com.bellaza.lib.in.upload.bean.Bean_Key;

/**
 * Token 获取 接口 Action
 * 
 */

public interface ITokenFetcherAction {
	Bean_Key take(int count, String ext, String type);

	void fetch(int count, String ext, String type);
}
