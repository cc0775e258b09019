/*
 * Tells, for a photo count and a photo position, whether the full-size image URL is used, by
 * looking it up in a fixed table of masks.
 */
package com.bellaza.lib.cityparty.component.multipleview.helper;

public class NinePhotoHelper {
    /**
     * LAYOUT_MASKS[imageCount - 1][index] == 1 means the photo with this index should show large.
     */
    static final int[][] LAYOUT_MASKS;

    /**
     * imageCount must be 1 to 9 and index must be below imageCount; anything else, including a
     * count of 0, throws ArrayIndexOutOfBoundsException.
     */
    static final public boolean isLarge (int imageCount, int index) {
        return (LAYOUT_MASKS[imageCount - 1][index] == 1);
    }

    static {
        LAYOUT_MASKS = new int[9][];
        LAYOUT_MASKS[0] = new int[]{1};
        LAYOUT_MASKS[1] = new int[]{1, 1};
        LAYOUT_MASKS[2] = new int[]{1, 1, 1};
        LAYOUT_MASKS[3] = new int[]{1, 0, 0, 0};
        LAYOUT_MASKS[4] = new int[]{1, 0, 0, 1, 1};
        LAYOUT_MASKS[5] = new int[]{1, 0, 0, 0, 0,0};
        LAYOUT_MASKS[6] = new int[]{1, 0, 0, 0, 0,0, 0};
        LAYOUT_MASKS[7] = new int[]{1, 1, 0, 0, 0,0, 0,0};
        LAYOUT_MASKS[8] = new int[]{1, 0, 0, 0, 0,0, 0,0, 0};
    }

}
