/*
 * Plain holder for a whole template: header fields plus mask and sticker arrays; StickerCalc reads
 * amount, name and stickers from it.
 */
package com.bellaza.imageprocessor.sticker.calculate;

public class BeanStickerTemplateLocal {
	public int id;
	public int amount;
	public int type;
	public int from;//0:remote server 1:local
	public String name;
	public String filter;
	public String distort;
    public BeanMask[] masks;

    public BeanSticker[] stickers;

	public String url;
}
