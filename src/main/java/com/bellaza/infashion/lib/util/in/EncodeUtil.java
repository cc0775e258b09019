package com.bellaza.infashion.lib.util.in;

import com.bellaza.infashion.lib.http.encrypt.Encrypt;

public class EncodeUtil {

	/**
	 * Lower-case hex MD5 of the text.
	 */
	public static String md5(String text) {
		return Encrypt.md5(text);
	}
}
