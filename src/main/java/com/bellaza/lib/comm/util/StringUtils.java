package com.bellaza.lib.comm.util;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    /**
     * True when both are null or both hold the same characters.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        return a.toString().contentEquals(b);
    }
}
