package com.bellaza.lib.in.http.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/*** 构建Get请求URL
 * */
public class GetRequestUrlBuilder {


	public static void buildUrl(StringBuilder urlBuilder, String key,String value) {

		try {
			if (!TextUtils.isEmpty(value)) {
				String encodeValue = URLEncoder.encode(value, "utf-8");
				if(null != urlBuilder  ) {

					String url = urlBuilder.toString() ;
					// "?" starts the query for the first parameter; once the url holds "?", later
					// parameters are joined with "&".
					if( !TextUtils.isEmpty(url) && url.contains("?")){

						urlBuilder.append("&").append(key).append("=").append(encodeValue);

					}else {
						urlBuilder.append("?").append(key).append("=").append(encodeValue) ;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
}
