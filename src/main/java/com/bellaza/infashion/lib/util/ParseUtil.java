/*
 * Parses a decimal int, giving 0 for null, empty or unparsable input such as "12a" or a value
 * beyond int range.
 */
package com.bellaza.infashion.lib.util;

import android.text.TextUtils;

/** 
 * @TODO: 数字解析
 */
public class ParseUtil {

	public static int parseInt(String intString) {
		int i = 0;
		if (!TextUtils.isEmpty(intString)) {
			try {
				i = Integer.parseInt(intString);
			} catch (Exception e) {
			}
		}
		return i;
	}
}
