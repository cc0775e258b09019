/*
 * Holds the gallery item list and the selected item list as public static fields.
 */
package com.bellaza.lib.cityparty.delegate.photo;

import com.bellaza.lib.cityparty.delegate.bean.photo.GalleryItem;

import java.util.List;

public class PhotoData {
    public static List<GalleryItem> sGalleryDatas;
    public static List<GalleryItem> sSelectedDatas;
}
