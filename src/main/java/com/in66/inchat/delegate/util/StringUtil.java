/*
 * Small string helpers: picking the first usable avatar from several candidates, and measuring
 * text where characters above U+00FF count double.
 */
package com.in66.inchat.delegate.util;

import android.text.TextUtils;

public class StringUtil {

    public StringUtil() {
    }

    public static String getAvatar(String... avatars) {
        int length = avatars.length;
        if (length >= 0) {
            for (int i = 0; i < length; ++i) {
                String avatar = avatars[i];
                // Returns the first non-empty argument in order; if all are null or empty, or none
                // are passed, the result is "".
                if (!TextUtils.isEmpty(avatar)) {
                    return avatar;
                }
            }

            return "";
        } else {
            return "";
        }
    }

    /**
     * 计算字符串长度，非单字节字符按2计
     */
    public static int getDefinedStringLength(String srcStr) {
        int allLength = 0;
        if (srcStr != null && !srcStr.isEmpty()) {
            char[] chars = srcStr.toCharArray();
            int count = chars.length;

            for (int i = 0; i < count; ++i) {
                char c = chars[i];
                // Masks the high byte: chars U+0000 to U+00FF add 1 and others add 2, so "a中"
                // measures 3.
                allLength += (c & '\uff00') >> 8 == 0 ? 1 : 2;
            }
        }

        return allLength;
    }
}
