/*
 * Outcome callback for IAPIAction.getStickerListTask: onSuccess carries the fetched
 * BeanStickerTemplateRemoteList, while onFailed carries no detail.
 */
package com.bellaza.imageprocessor.sticker.interfaces;

import com.bellaza.imageprocessor.sticker.calculate.BeanStickerTemplateRemoteList;

public interface IRequestListener {
    public void onSuccess(final BeanStickerTemplateRemoteList remoteList);
    public void onFailed();
}
