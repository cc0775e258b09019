/*
 * A table indexed by photo count minus one, marking which positions load the full-size url (1)
 * rather than the middle-size one (0).
 */
package com.bellaza.lib.cityparty.delegate.widget.multipleview.helper;

public class NinePhotoHelper {

    /****
     * 按图片数量划分，每个位置值为1时取原图，否则取middle图
     */
    static final int[][] PHOTO_MAP = new int[9][];

    static {
        PHOTO_MAP[0] = new int[]{
                1
        };
        PHOTO_MAP[1] = new int[]{
                1, 1
        };
        PHOTO_MAP[2] = new int[]{
                1, 1, 1
        };
        PHOTO_MAP[3] = new int[]{
                1, 0, 0, 0
        };
        PHOTO_MAP[4] = new int[]{
                1, 0, 0, 1, 1
        };
        PHOTO_MAP[5] = new int[]{
                1, 0, 0, 0, 0, 0
        };
        PHOTO_MAP[6] = new int[]{
                1, 0, 0, 0, 0, 0, 0
        };
        PHOTO_MAP[7] = new int[]{
                1, 1, 0, 0, 0, 0, 0, 0
        };
        PHOTO_MAP[8] = new int[]{
                1, 0, 0, 0, 0, 0, 0, 0, 0
        };
    }

    /**
     * data_size must be 1 to 9 and position below data_size, or the array access throws. For 5
     * photos, position 3 reads PHOTO_MAP[4][3] = 1 and returns true.
     */
    public static final boolean isLarge(int data_size, int position) {
        int[] ints = PHOTO_MAP[data_size - 1];
        return ints[position] == 1;
    }
}
