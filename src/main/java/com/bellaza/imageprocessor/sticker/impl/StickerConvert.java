/*
 * Holds one BeanStickerTemplateLocal through a plain getter and setter, and serves as the
 * IConvertLocal implementation for that same type.
 */
package com.bellaza.imageprocessor.sticker.impl;

import com.bellaza.imageprocessor.sticker.calculate.BeanStickerTemplateLocal;
import com.bellaza.imageprocessor.sticker.interfaces.IConvertLocal;

public class StickerConvert implements IConvertLocal<BeanStickerTemplateLocal> {
    /**
     * Stays null until setLocal is called; getLocal returns exactly what was last set.
     */
    private BeanStickerTemplateLocal local;

    public BeanStickerTemplateLocal getLocal() {
        return local;
    }

    public void setLocal(BeanStickerTemplateLocal local) {
        this.local = local;
    }

    @Override
    public void convertTo(final BeanStickerTemplateLocal out) {
    }
}
