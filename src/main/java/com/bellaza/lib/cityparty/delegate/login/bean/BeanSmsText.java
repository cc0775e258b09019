/*
 * Wraps one contact-book text with a url and title; the inner class is non-static.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

public class BeanSmsText {
	public BeanSmsContactText contactbook;

	public class BeanSmsContactText {
		public String url;
		public String title;
	}
}
