/*
 * Carries an integer code, a parsed result object and the raw response text, all set through the
 * constructor.
 */
package com.bellaza.infashion.lib.http.bean;

public class BeanResponse {

	public BeanResponse(int code, Object object, String respone) {
		super();
		this.code = code;
		this.object = object;
		this.respone = respone;
	}

	public int code;
	public Object object;
	public String respone;
}
