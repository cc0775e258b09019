/*
 * Holds one share's text, link, channel and image, built through a typed Builder. parseImageObj
 * must run before the image getters give anything useful. It sorts the raw image object into a
 * URL, a local path, a Bitmap with its PNG bytes, or raw bytes, and falls back to a default image
 * path when it can't tell. getBitmap(Context) then prefers the Bitmap, next decodes the bytes, and
 * otherwise loads the default file.
 */
package com.bellaza.lib.comm.socialwechat.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bellaza.lib.comm.socialbase.ShareContent;
import com.bellaza.lib.comm.socialbase.utils.LoadImageUtil;
import com.bellaza.lib.comm.socialbase.utils.SocialLog;

import java.io.ByteArrayOutputStream;

public class InShareBaseContent extends ShareContent {

	public static final int TYPE_CONTENT_PHOTO = 103;
	public static final int TYPE_CONTENT_PHOTO_AND_TEXT = 104;
	public static final int TYPE_CONTENT_EMOJI = 105;

	private String imagePath;
	protected byte[] bitmapBytes;

	protected Bitmap bitmap;
	private String content;
	private String title;
	protected String imageUrl;
	private String link;
	private int type;
	private int contentType;
	private Object imgObj;

	/**
	 * Copies everything from the builder except thumbImgObj; the image fields stay empty until
	 * parseImageObj runs.
	 */
	public InShareBaseContent(Builder builder) {
		imgObj = builder.imageObj;
		content = builder.content;
		title = builder.title;
		link = builder.link;
		type = builder.type;
		contentType = builder.contentType;
	}

	/**
	 * 解析imageObj
	 */
	public void parseImageObj() {

		if (imgObj instanceof String) {

			String imgPath = (String) imgObj;

			// Matches https as well; the string is kept only as imageUrl, and imagePath stays
			// null.
			if (imgPath.startsWith("http")) {//URL
				imageUrl = imgPath;
				SocialLog.e("share 111:image解析:http");
			} else if (imgPath.startsWith("file") && imgPath.length() > 7) {//本地路径
				imagePath = imgPath.substring(6);
				imageUrl = imgPath;
				SocialLog.e("share 111:image解析:file");
			} else if (imgPath.startsWith("/")) {
				imagePath = imgPath;
				SocialLog.e("share 111:image解析:本地路径");
			} else {
				imagePath = LoadImageUtil.sShareDefaltImagePath;
				SocialLog.e(getClass().getSimpleName() + " 111:图片路径无法识别,使用默认图片");
			}

		} else if (imgObj instanceof Bitmap) {//Bitmap

			bitmap = (Bitmap) imgObj;
			bitmapBytes = bitmap2Bytes((Bitmap) imgObj);

			SocialLog.e("share 111:image解析:bitmap");

		} else if (imgObj instanceof byte[]) {//Bitmap的bytes数组

			bitmapBytes = (byte[]) imgObj;
			SocialLog.e("share 111:image解析:图片btye");

		} else {//其他异常解析
			imagePath = LoadImageUtil.sShareDefaltImagePath;
			SocialLog.e(getClass().getSimpleName() + " 222:图片无法识别");

		}

	}

	public Bitmap getBitmap(Context mContext) {
		
		Bitmap temp = null;

		// Only the Bitmap and the bytes are used here; a parsed URL or path leads to decoding the
		// default image file instead.
		if (bitmap != null) {//bitmap
			temp = bitmap;
		} else if (bitmapBytes != null && bitmapBytes.length != 0) {//bitmap的bytes数组
			temp = bytes2Bimap(bitmapBytes);
		} else {//默认展位图,异常情况
			temp = BitmapFactory.decodeFile(LoadImageUtil.sShareDefaltImagePath);
			SocialLog.e(getClass().getSimpleName() + " 223:找不到图片,使用默认图片");
		}

		return temp;
	}

	/**
	 * Stays null unless the image was a Bitmap or a byte array.
	 */
	public byte[] getBitmap() {
		return bitmapBytes;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public Object getImgObj() {
		return imgObj;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLocalPath(String localPath) {
		this.imagePath = localPath;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setShareChannel(int shareChannel) {
		this.type = shareChannel;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getLink() {
		return link;
	}

	public int getShareChannel() {
		return type;
	}

	public int getContentType() {
		return contentType;
	}

	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 does not change the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public static Bitmap bytes2Bimap(byte[] b) {
		// Returns null for null or empty input; decodeByteArray also returns null when the bytes
		// are not an image.
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/**
	 * E is the concrete builder type, so each setter returns it for chaining; subclasses supply
	 * build.
	 */
	public static abstract class Builder<T extends InShareBaseContent, E extends Builder> extends ShareContent.Builder {

		private String content;
		private String title;
		private Object imageObj;
		private String link;
		private Object thumbImgObj;
		private int contentType;
		private int type;

		public E setContent(String content) {
			this.content = content;
			return (E) this;
		}

		public E setImage(Object imageObj) {
			this.imageObj = imageObj;
			return (E) this;
		}

		public E setTitle(String title) {
			this.title = title;
			return (E) this;
		}

		public E setLink(String link) {
			this.link = link;
			return (E) this;
		}

		public E setThumbImgObj(Object thumbImgObj) {
			this.thumbImgObj = thumbImgObj;
			return (E) this;
		}

		public E setShareChannel(int shareChannel) {
			this.type = shareChannel;
			return (E) this;
		}

		public E setContentType(int contentType) {
			this.contentType = contentType;
			return (E) this;
		}

		@Override
		public abstract T build();
	}

}
