/*
 * Checked exception that carries only a message string.
 */
package com.bellaza.imagecapture.exif;

public class ExifInvalidFormatException extends Exception{

	public ExifInvalidFormatException(String meg) {
		super(meg);
	}
	
}
