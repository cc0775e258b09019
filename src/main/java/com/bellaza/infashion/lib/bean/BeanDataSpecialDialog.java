/*
 * Dialog payload of BeanBaseSpecialDialog: title, text, button label and link.
 */
package com.bellaza.infashion.lib.bean;

public class BeanDataSpecialDialog {
	public String title;
	public String content;
	public String button;
	public String link;
}
