/*
 * Wraps jyapi's native encrypt and decrypt in a lazily created singleton. The singleton's creation
 * first calls BellazaAPI.instance(), which loads the library and runs Init. encrypt and decrypt
 * turn the native byte result into a String with the platform default charset, or return null when
 * the native call returns null.
 */
package com.bellaza.infashion.lib.api;

public class BellazaEncryptAPI {
	private static BellazaEncryptAPI _encryptApiObject = null;
	
	/**
	 * The argument is not stored. instance() still goes through BellazaAPI.instance(), which loads
	 * jyapi and runs Init first.
	 */
	public BellazaEncryptAPI(BellazaAPI apiObject) {
	}
	
	public static BellazaEncryptAPI instance() {
		if (null == _encryptApiObject) {
			_encryptApiObject = new BellazaEncryptAPI(BellazaAPI.instance());
		}
		return _encryptApiObject;
	}
	
	public String encrypt(String srcStr, String key) {
		byte[] enStr = do_encrypt(srcStr, key);
		// new String(byte[]) decodes with the platform default charset, so the text depends on the
		// device setting.
		return (null != enStr) ? new String(enStr) : null;
	}

	public String decrypt(String srcStr, String key) {
		byte[] deStr = do_decrypt(srcStr, key);
		return (null != deStr) ? new String(deStr) : null;
	}
	
	/**
	 * Returns the native bytes as they are, with none of the String decoding that decrypt applies.
	 */
	public byte[] getDecrypt(String srcStr,String pw){
		return do_decrypt(srcStr, pw);
	}
	
	
	/**
	 * Encrypts a sample text and decrypts it again, printing both to show the round trip.
	 */
	public static void main(String[] args) {
		BellazaEncryptAPI e = BellazaEncryptAPI.instance();
		String key = "I am a key";
		String txt = "This is text to be enc.";
		
		String enc = e.encrypt(txt, key);
		String dec = e.decrypt(enc, key);
		
		System.out.println("key: " + key);
		System.out.println("txt: " + txt);
		System.out.println("enc: " + enc);
		System.out.println("dec: " + dec);
	}

	protected native byte[] do_encrypt(String src, String key);

	protected native byte[] do_decrypt(String src, String key);
	
}
