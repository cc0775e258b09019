/*
 * Serializable holder of chat share data; every field is a public String, with no validation.
 */
package com.in66.inchat.delegate.share;

import java.io.Serializable;

public class ChatShareInfo implements Serializable{
	public String img;
	
	public String type;
	public String total_discuss;
	public String location;
	public String location_gps;
	public String peelCount;
	public String protocol;
}
