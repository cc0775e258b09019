/*
 * Builds local cache file names for image and video URLs by hashing the URL with MD5 and writing
 * the digest in base 36, and pulls a file extension out of a path. Each name builder goes through
 * md5(), which gets the raw digest from getMD5(). A null or empty URL skips hashing and gets a
 * fixed ".null" name.
 */
package com.bellaza.infashion.lib.util.in;

import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ImageUtils {
	
	/**
	 * Base 36 uses the digits 0-9 and the letters a-z, so the hash text is shorter than hex.
	 */
	private static final int RADIX                           = 36;
	private static final String HASH_ALGORITHM               = "MD5";
	
	/**
     * 将图片地址转为抽象后的素材地址。
     * 素材文件名为 "." + MD5
     * @param srcUrl  需要转换的网络图片地址
     * @return 用于存储在本地的缓存文件名
     */
    public static String getPasterMd5NameFromUrl(String srcUrl) {
        return getPasterMd5NameFromUrl(srcUrl, ".");
    }
    
    /**
     * 将图片地址转为抽象后的素材地址。
     * @param srcUrl  需要转换的网络图片地址
     * @param root      文件名前缀
     * @return 用于存储在本地的缓存文件名
     */
    public static String getPasterMd5NameFromUrl(String srcUrl, String root) {
        if (TextUtils.isEmpty(srcUrl)) {
            // root is ignored here, so every empty URL maps to the same name whatever prefix the
            // caller passes.
            return ".null.png";
        }

        String suffix = ".png";

        // Example: root "/cache/" gives "/cache/" + hash + ".png".
        return root + md5(srcUrl) + suffix;
    }

    /**
     * 将图片地址转为抽象后的素材地址。
     *
     * @param srcUrl  需要转换的网络图片地址
     * @param root    文件名前缀
     * @param suffix  后缀
     * @return 用于存储在本地的缓存文件名
     */
    public static String getPasterMd5NameFromUrl(String srcUrl, String root, String suffix) {
        if (TextUtils.isEmpty(srcUrl)) {
            // As above, the root is dropped for an empty URL and only the suffix is kept.
            return ".null" + suffix;
        }
        return root + md5(srcUrl) + suffix;
    }

    /**
     * 将视频地址转为抽象后的素材地址。
     * 素材文件名为 "." + MD5
     * @param srcUrl  需要转换的网络视频地址
     * @return 用于存储在本地的缓存文件名
     */
    public static String getPasterMd5NameFromUrlToVideo(String srcUrl) {
        if (TextUtils.isEmpty(srcUrl)) {
            return ".null.mp4";
        }

        String suffix = ".mp4";

        return "." + md5(srcUrl) + suffix;
    }

    /**
     * md5，以 36 进制字符串返回
     */
    public static String md5(String imageUri) {
        byte[] md5 = getMD5(imageUri.getBytes());
        // The 16 digest bytes are read as a signed two's-complement number, and abs() keeps a
        // minus sign out of the name; leading zeros are dropped, so name length can vary.
        BigInteger bi = new BigInteger(md5).abs();
        return bi.toString(RADIX);
    }

    /**
     * md5 实现.
     *
     * @return byte[]
     */
    private static byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
            digest.update(data);
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }
    
    /**  从一个包含后缀的文件名中取得后缀（不包括".") */
    public static String getFileSuffixFromUrl(String fileName) {
        String result = null;
        if (fileName == null || -1 == fileName.lastIndexOf(".")) {
            return result;
        }
        int fileNamePos = fileName.lastIndexOf("/");
        String fileNameBuf = fileName.substring(fileNamePos + 1);
        int suffix = fileNameBuf.lastIndexOf(".");
        if (suffix != -1) {
            result = new String(fileNameBuf.substring(suffix + 1));
        }
        return result;
    }
}
