/*
 * Contract for a version check and for fetching sticker lists from an offset, with results
 * reported to an IRequestListener.
 */
package com.bellaza.imageprocessor.sticker.interfaces;

public interface IAPIAction {
    boolean checkVersion();
    void getStickerListTask(final String stickerVersion, final int offset, IRequestListener requestListener);
}
