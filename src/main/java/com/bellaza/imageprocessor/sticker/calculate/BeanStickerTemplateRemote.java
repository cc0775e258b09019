/*
 * Plain holder for a template description with element and mask lists, plus constants for its
 * local status and its from field. statusLocal starts at CODE_INIT, and this class has no
 * behaviour of its own.
 */
package com.bellaza.imageprocessor.sticker.calculate;

import java.util.List;

public class BeanStickerTemplateRemote {

	public static final int CODE_INIT = 0;
	public static final int CODE_COMPLETE = 1;
	public static final int CODE_DOWNLOADING = 2;
	public static final int CODE_NO_EFFECT = 3;

	public static final int TYPE_HAS_NONE = 0;

	/**
	 * Values for from, matching the 0 and 1 meanings noted on BeanStickerTemplateLocal.from.
	 */
	public static final int FROM_SERVER = 0;
	public static final int FROM_LOCAL = 1;

	public int id;
	public int statusLocal = CODE_INIT;
	public int type;
	public String name;
	public int status;
	public int version;
	public String cover;
	public String filter;
	public String distort;
	public String url;
	public List<BeanStickerElementRemote> elements;
	public List<BeanMaskRemote> mask;

	public int from;
}
