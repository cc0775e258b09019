/*
 * Holds a parsed response whose data part carries a have_new flag and a list of remote sticker
 * templates.
 */
package com.in66.inchat.delegate.sticker.manager.bean;

import com.bellaza.imageprocessor.sticker.calculate.BeanStickerTemplateRemote;
import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanStickerData extends BaseBean {

	public BeanStickerData.BeanStickerItem data;

	public static class BeanStickerItem {
		public boolean have_new;
		public List<BeanStickerTemplateRemote> items; //贴纸包列表
	}

}
