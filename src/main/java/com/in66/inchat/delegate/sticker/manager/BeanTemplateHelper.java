package com.in66.inchat.delegate.sticker.manager;

import com.bellaza.imageprocessor.sticker.calculate.BeanStickerTemplateRemoteList;
import com.in66.inchat.delegate.InJson;

/**
 * Parses the bundled sticker template list (JSON); null when it can't be read.
 */
public class BeanTemplateHelper {
    public static BeanStickerTemplateRemoteList jsonToBean(String json) {
        return InJson.parseObject(json, BeanStickerTemplateRemoteList.class);
    }
}
