/*
 * Plain holder for one sticker element's settings, parallel to BeanSticker but with some fields
 * named differently (rotate, point, alignx, aligny) and no Bitmap. Its only behaviour is toString,
 * which joins the fields into one readable string.
 */
package com.bellaza.imageprocessor.sticker.calculate;

public class BeanStickerElementRemote {
	public int id;
	public String name;
	public String path;
	public int size;
	public String suffix;
	public int h;
	public int w;
	public float sh;
	public float sw;
	public int rotate;
	public float scale;
	public int point;
	public int alignx;
	public int aligny;
	public int type;//1BG，2fg，3client
	public int duration;
	public int rolltype;

	@Override
	public String toString() {
		// Builds the text field by field; rolltype is the one field left out, so it never appears
		// in the output.
		return "BeanStickerElementRemote{" +
				"id=" + id +
				", name='" + name + '\'' +
				", path='" + path + '\'' +
				", size=" + size +
				", suffix='" + suffix + '\'' +
				", h=" + h +
				", w=" + w +
				", sh=" + sh +
				", sw=" + sw +
				", rotate=" + rotate +
				", scale=" + scale +
				", point=" + point +
				", alignx=" + alignx +
				", aligny=" + aligny +
				", type=" + type +
				", duration=" + duration +
				'}';
	}
}
