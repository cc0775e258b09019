package com.bellaza.lib.cityparty.component.photopick.help;

import com.bellaza.lib.cityparty.delegate.bean.photo.GalleryItem;

import java.util.List;

/**
 * Receives gallery lists; PhotoHelp registers its own Activity automatically when that Activity
 * implements this interface.
 */
public interface IGalleryDataChangedListener {
    /**
     * first gallery data ready.
     *
     * @param photoItems
     */
    void onFirstGalleryDataChanged(List<GalleryItem> photoItems);

    /**
     * gallery data changed, e.g. another folder selected.
     *
     * @param photoItems
     */
    void onGalleryDataChanged(List<GalleryItem> photoItems);
}
