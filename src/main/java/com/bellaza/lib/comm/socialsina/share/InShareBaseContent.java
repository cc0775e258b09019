/*
 * Holds what to share, namely text, title, link, channel, content type and an untyped image
 * object, built through a generic self-typed Builder. parseImageObj sorts the image into a URL, a
 * local path, a Bitmap or PNG bytes, falling back to LoadImageUtil's default image path. The
 * getters for those image fields return values only after that call. getBitmap(Context) then picks
 * the stored bitmap, the decoded bytes or the default file, in that order.
 */
package com.bellaza.lib.comm.socialsina.share;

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

	private Object imgObj;
	private String content;
	private String title;
	private String link;
	private String imagePath;
	private int type; // 分享渠道
	protected String imageUrl;

	protected Bitmap bitmap;
	protected byte[] bitmapBytes;
	private int contentType;

	/**
	 * E is the concrete builder type, so each setter can return it for chaining; the casts are
	 * unchecked.
	 */
	public static abstract class Builder<T extends InShareBaseContent, E extends InShareBaseContent.Builder>
			extends ShareContent.Builder {

		private Object imageObj;
		private String content;
		private String title;
		private String link;
		private int type; // 分享渠道
		private int contentType;// 分享内容的类型
		private Object thumbImgObj;

		public E setContent(String content) {
			this.content = content;
			return (E) this;
		}

		// 图片有几种类型，包装到内部处理
		// 本地byte图片
		// 本地文件路径
		// 网络链接图片
		public E setImage(Object object) {
			this.imageObj = object;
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

		public E setShareChannel(int channel) {
			this.type = channel;
			return (E) this;
		}

		public E setContentType(int contentType) {
			this.contentType = contentType;
			return (E) this;
		}
	}

	/**
	 * Copies the builder's fields; imageUrl, imagePath, bitmap and bitmapBytes stay unset until
	 * parseImageObj runs.
	 */
	public InShareBaseContent(Builder builder) {
		this.imgObj = builder.imageObj;
		this.content = builder.content;
		this.title = builder.title;
		this.link = builder.link;
		this.type = builder.type;
		this.contentType = builder.contentType;
	}

	public void parseImageObj() {
		if (imgObj instanceof String) {
			String img = (String) imgObj;
			// Also matches https, since only the prefix is checked.
			if (img.startsWith("http")) {
				this.imageUrl = img;
				SocialLog.e("share 111:image解析:http");

			} else if (img.startsWith("file") && img.length() > 7) {
				imagePath = img.substring(6);
				this.imageUrl = img;
				SocialLog.e("share 111:image解析:file");

			} else if (img.startsWith("/")) {
				this.imagePath = img;
				SocialLog.e("share 111:image解析:本地路径");

			} else { // 都不是,使用默认图片
				this.imagePath = LoadImageUtil.sShareDefaltImagePath;
				SocialLog.e(getClass().getSimpleName() + "111:图片路径无法识别,使用默认图片");
			}
		} else if (imgObj instanceof Bitmap) {
			// Both the Bitmap and its PNG bytes are kept, so either getBitmap overload has data.
			bitmap = (Bitmap) imgObj;
			bitmapBytes = bitmap2Bytes((Bitmap) imgObj);
			SocialLog.e("share 111:image解析:bitmap");

		} else if (imgObj instanceof byte[]) {
			bitmapBytes = (byte[]) imgObj;
			SocialLog.e("share 111:image解析:图片btye");
		} else {
			this.imagePath = LoadImageUtil.sShareDefaltImagePath;
			SocialLog.e(getClass().getSimpleName() + "222:图片无法识别");
		}
	}

	public Bitmap getBitmap(Context mContext) {
		Bitmap tmp = null;
		// Order is stored Bitmap, then decoded bytes, then the default image file; the result can
		// still be null if decoding fails.
		if (this.bitmap != null) {
			tmp = this.bitmap;
		} else {
			if (bitmapBytes != null && bitmapBytes.length != 0) {
				tmp = bytes2Bimap(bitmapBytes);
			} else {
				SocialLog.e(getClass().getSimpleName() + "223:找不到图片,使用默认图片");
				tmp = BitmapFactory.decodeFile(LoadImageUtil.sShareDefaltImagePath);
			}
		}

		return tmp;
	}

	/**
	 * Returns the raw bytes, which stay null unless parseImageObj or a subclass set them.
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

	public void setLocalPath(String localpath) {
		this.imagePath = localpath;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setShareChannel(int type) {
		this.type = type;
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

	/**
	 * Bitmap转换成PNG格式的byte[]
	 */
	public static byte[] bitmap2Bytes(Bitmap bm) {
		// The whole encoded image is held in memory, and a null bitmap throws NullPointerException
		// at compress.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * byte[]→bitmap
	 */
	public static Bitmap bytes2Bimap(byte[] b) {
		// Null or empty input returns null without decoding.
		if (b != null && b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		return null;
	}
}
