/*
 * Sina-specific share content. Its Builder fixes the generic types so build returns a
 * SinaShareContent, and it lets callers set the image URL or Bitmap directly.
 */
package com.bellaza.lib.comm.socialsina.share;

import android.graphics.Bitmap;

public class SinaShareContent extends InShareBaseContent {

	public SinaShareContent(Builder builder) {
		super(builder);
	}

	/**
	 * A later parseImageObj call overwrites this when the image object is an http or file string.
	 */
	public void setImgUrl(String imgUrl) {
		imageUrl = imgUrl;
	}

	/**
	 * Keeps the Bitmap and its PNG bytes in step; a null image throws inside bitmap2Bytes.
	 */
	public void setBitmap(Bitmap img) {
		bitmap = img;
		bitmapBytes = bitmap2Bytes(img);
	}

	public static class Builder extends InShareBaseContent.Builder<SinaShareContent, SinaShareContent.Builder> {

		@Override
		public SinaShareContent build() {
			return new SinaShareContent(this);
		}
	}
}
