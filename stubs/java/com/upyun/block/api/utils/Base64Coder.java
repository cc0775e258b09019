/*
 * Stand-in for UpYun's block-API Base64Coder (com.upyun.block.api.utils), which Maven Central does
 * not serve: standard Base64 with padding and no line breaks.
 */
package com.upyun.block.api.utils;

public class Base64Coder {

    public static String encode(byte[] in) {
        return java.util.Base64.getEncoder().encodeToString(in);
    }
}
