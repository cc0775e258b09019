/*
 * Callback receiving a success flag and a BeanStickerTemplateRemoteList; it is the listener type
 * that ILocalAction.parseFromAssets takes.
 */
package com.bellaza.imageprocessor.sticker.interfaces;

import com.bellaza.imageprocessor.sticker.calculate.BeanStickerTemplateRemoteList;

public interface ILocalDataListener {
    void onLocalDataFetched(boolean success, BeanStickerTemplateRemoteList data);
}
