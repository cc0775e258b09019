/*
 * Serializable holder of a single url string.
 */
package com.in66.inchat.delegate.bean;

import java.io.Serializable;

public class BeanPhoto implements Serializable {
	public String url;
}
