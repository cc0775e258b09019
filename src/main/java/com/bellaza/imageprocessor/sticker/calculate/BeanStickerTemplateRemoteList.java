/*
 * Holds a template list and a have_new flag; toString renders only the list.
 */
package com.bellaza.imageprocessor.sticker.calculate;

import java.util.List;

public class BeanStickerTemplateRemoteList {
	public List<BeanStickerTemplateRemote> templates;
	public boolean have_new;

	@Override
	public String toString() {
		return templates.toString();
	}
}
