package com.in66.inchat.delegate.publish.album;

/**
 * A picture in the gallery grid. selectPos is its 1-based number in the current selection, 0 when
 * not selected.
 */
public class GalleryItem extends BasePhotoBean {
    public int selectPos;

    public GalleryItem(String path) {
        this.path = path;
    }

    public GalleryItem(PhotoBean bean) {
        this.path = bean.getPath();
    }

    public boolean isSelected() {
        return selectPos > 0;
    }

    public void resetSelected() {
        selectPos = 0;
    }
}
