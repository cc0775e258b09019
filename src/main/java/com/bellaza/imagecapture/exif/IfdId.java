package com.bellaza.imagecapture.exif;

/**
 * Constants used in defining tags. When adding a tag to the defined tags,
 * it needs to be assigned to an IFD. This class defines which IFD the tag
 * belongs.
 */
public interface IfdId {
    int TYPE_IFD_0 = 0;
    int TYPE_IFD_1 = 1;
    int TYPE_IFD_EXIF = 2;
    int TYPE_IFD_INTEROPERABILITY = 3;
    int TYPE_IFD_GPS = 4;
    /**
     * Number of IFD kinds; the ids above run 0 to 4 and fit an array of this size.
     */
    int TYPE_IFD_COUNT = 5;
}
