/*
 * Update payload of BeanBaseAppUpdate: version, dialog text and download url.
 */
package com.bellaza.infashion.lib.bean;

public class BeanDataAppUpdate {
	public String version;
	public String title;
	public String content;
	public String url;
}
