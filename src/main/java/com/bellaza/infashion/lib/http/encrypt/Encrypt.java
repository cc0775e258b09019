package com.bellaza.infashion.lib.http.encrypt;

import com.bellaza.infashion.lib.api.BellazaEncryptAPI;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encrypt {

	public static final String KEY_EVO = "_param";

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes; null gives null.
	 */
	public static String md5(String src) {
		if (src == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	/**
	 * Encrypts a whole parameter string with jyapi, to be sent as the single "_param" field.
	 */
	public static String encryptEvo(String src) {
		return BellazaEncryptAPI.instance().encrypt(src, KEY_EVO);
	}
}
