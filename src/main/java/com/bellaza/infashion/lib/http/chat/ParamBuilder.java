/*
 * Builds URL query text as "&key=value" pairs in a public StringBuilder through chainable
 * overloads for strings, booleans and ints. Every pair starts with "&", so the text also begins
 * with one.
 */
package com.bellaza.infashion.lib.http.chat;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ParamBuilder { 
	public StringBuilder param = new StringBuilder();
	/**
	 * Only string values are UTF-8 URL-encoded, and null or empty values add nothing; keys are
	 * appended as given.
	 */
	public ParamBuilder build(String key, String value){
		try { 
			if(!TextUtils.isEmpty(value)){
	            String afterEncode = URLEncoder.encode(value, "utf-8"); 
	            param.append("&").append(key).append("=").append(afterEncode);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	public ParamBuilder build(String key, boolean value){
        param.append("&").append(key).append("=").append(value);
		return this;
	}
	
	public ParamBuilder build(String key, int value){
        param.append("&").append(key).append("=").append(value);
		return this;
	}
}
