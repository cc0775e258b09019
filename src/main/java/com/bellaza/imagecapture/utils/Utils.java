/*
 * Reports whether a photo's width and height swap, true only when its EXIF rotation is 90 or 270.
 */
package com.bellaza.imagecapture.utils;

import java.io.File;

public class Utils {
	/**功能：判断长宽是否需要切换*/
	public static final boolean isPhotoSwitchWHNeeded(String photopath){
		boolean needed = false;
		File file = new File(photopath);
		int orientation = AOSPUtils.getExifRotation(file);
		if(90 == orientation || 270 == orientation){
			needed = true;
		}
		return needed;
	}
}
