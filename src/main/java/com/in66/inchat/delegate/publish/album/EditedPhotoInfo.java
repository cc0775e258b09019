/*
 * Extends PhotoBean with a file name and a width and height, and is Serializable.
 */
package com.in66.inchat.delegate.publish.album;

import java.io.Serializable;

public class EditedPhotoInfo extends PhotoBean implements Serializable {
	public String fileName;
	public int width, height;
}
