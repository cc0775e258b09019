/*
 * Holds the shared response fields: a success flag that defaults to true, plus message, code and
 * timestamp.
 */
package com.bellaza.infashion.lib.http.bean;

public class BaseBean {
	public boolean succ = true;
	public String msg;
	public String code;
	public String timestamp;
}
