/*
 * Server reply read by TokenFetcherCustom; data carries one upload token, its expiration and one
 * image key.
 */
package com.bellaza.lib.in.upload.token;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanChatToken extends BaseBean {

	public BeanChatTokenData data;// token数据

	public static class BeanChatTokenData {
		public String upToken;// token
		public String expiration;// 过期时间(时间戳)
		public String key;// 原图七牛key
	}

}
