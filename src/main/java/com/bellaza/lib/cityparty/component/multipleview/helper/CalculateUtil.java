/*
 * Computes the rectangles for laying out one to nine photos in one view, and the total height they
 * need. All state is shared and static. A caller first stores mMaxImageWidth and the half, third
 * and quarter widths, then calls measureRect with the photo count, then reads mHeight. measureRect
 * picks a fixed arrangement for each count and fills the new mDrawRects array, either directly or
 * through layoutGrid, which writes rows of equal cells into it.
 */
package com.bellaza.lib.cityparty.component.multipleview.helper;

import android.graphics.Rect;

public class CalculateUtil {
    /**
     * Gap between neighbouring cells. The half, third and quarter widths a caller derives subtract
     * one, two or three gaps so that a full row fits the width.
     */
    public static final int mGapSpace = 4;
    public static final float RATIO_4X3 = 0.75f;

    public static final float RATIO_1X1_5 = 0.633333f;
    /**
     * Used only by the one-photo case, as height divided by width; while it stays 0f, that case
     * gets a zero-height rect.
     */
    public static float mAspectRatio = 0f;

    /**
     * Total height of the last arrangement. Each measureRect call with a count from 1 to 9
     * overwrites it; any other count leaves it as it was.
     */
    public static int mHeight;

    public static int mMaxImageWidth;
    public static int mHalfImageWidth;
    public static int mOneThirdImageWidth;
    public static int mQuarterImageWidth;
    public static Rect[] mDrawRects;

    /**
     * Allocates a fresh array of count rects on each call, so an array returned earlier is not
     * touched; a count outside 1 to 9 matches no case and every slot stays null. Example for count
     * 9 with width 400 (quarter 97): the banner is 0,0,400,300; each row of four starts at x 0,
     * 101, 202 and 303; the rows start at y 304 and 405; mHeight is 300 + 2*(97+4) = 502, the
     * bottom of the last row.
     */
    public static Rect[] measureRect(int count) {
        mDrawRects = new Rect[count];
        switch (count) {
            case 9:
                mHeight = (int) (mMaxImageWidth * RATIO_4X3) + 2 * (mQuarterImageWidth + mGapSpace);

                //第一行第一个
                mDrawRects[0] = new Rect(0, 0, mMaxImageWidth, (int) (mMaxImageWidth * RATIO_4X3));
                //第二行四个
                layoutGrid(2, 4, mQuarterImageWidth, mQuarterImageWidth, (int) (mMaxImageWidth * RATIO_4X3) + mGapSpace, 1);
                break;
            case 8:
                // Two halves on top, then two rows of three; width 400 gives a height of 198 +
                // 2*(130+4) = 466.
                mHeight = mHalfImageWidth + 2 * (mOneThirdImageWidth + mGapSpace);

                //第一行2个
                layoutGrid(1, 2, mHalfImageWidth, mHalfImageWidth, 0, 0);
                //第二行3个
                layoutGrid(2, 3, mOneThirdImageWidth, mOneThirdImageWidth, mHalfImageWidth + mGapSpace, 2);
                break;
            case 7:
                mHeight = (int) (mMaxImageWidth * RATIO_4X3) + 2 * (mOneThirdImageWidth + mGapSpace);

                ////第一行第一个
                mDrawRects[0] = new Rect(0, 0, mMaxImageWidth, (int) (mMaxImageWidth * RATIO_4X3));
                //第二行3个
                layoutGrid(2, 3, mOneThirdImageWidth, mOneThirdImageWidth, (int) (mMaxImageWidth * RATIO_4X3) + mGapSpace, 1);
                break;
            case 6:
                // A square 0.633333 of the width on the left, two stacked cells beside it that
                // split that height minus one gap, then a row of three thirds from index 3. With
                // width 400: square 0,0,253,253; side cells 257,0,400,124 and 257,128,400,253; the
                // thirds start at y 257; mHeight is 253+4+130 = 387.
                mHeight = (int) (mMaxImageWidth * RATIO_1X1_5) + mGapSpace + mOneThirdImageWidth;

                mDrawRects[0] = new Rect(0, 0, (int) (mMaxImageWidth * RATIO_1X1_5), (int) (mMaxImageWidth * RATIO_1X1_5));
                mDrawRects[1] = new Rect((int) (mMaxImageWidth * RATIO_1X1_5 + mGapSpace), 0, mMaxImageWidth, (int) ((mMaxImageWidth * RATIO_1X1_5 - mGapSpace) / 2));
                mDrawRects[2] = new Rect(mDrawRects[1].left, mDrawRects[1].bottom + mGapSpace, mMaxImageWidth, mDrawRects[0].bottom);

                layoutGrid(1, 3, mOneThirdImageWidth, mOneThirdImageWidth, (int) (mMaxImageWidth * RATIO_1X1_5 + mGapSpace), 3);
                break;
            case 5:
                // Same square and side cells as the six-photo case, but the bottom row holds two
                // halves at indexes 3 and 4.
                mHeight = (int) (mMaxImageWidth * RATIO_1X1_5) + mGapSpace + mHalfImageWidth;

                mDrawRects[0] = new Rect(0, 0, (int) (mMaxImageWidth * RATIO_1X1_5), (int) (mMaxImageWidth * RATIO_1X1_5));
                mDrawRects[1] = new Rect((int) (mMaxImageWidth * RATIO_1X1_5 + mGapSpace), 0, mMaxImageWidth, (int) ((mMaxImageWidth * RATIO_1X1_5 - mGapSpace) / 2));
                mDrawRects[2] = new Rect(mDrawRects[1].left, mDrawRects[1].bottom + mGapSpace, mMaxImageWidth, mDrawRects[0].bottom);

                layoutGrid(1, 2, mHalfImageWidth, mHalfImageWidth, (int) (mMaxImageWidth * RATIO_1X1_5 + mGapSpace), 3);
                break;
            case 4:
                mHeight = (int) (mMaxImageWidth * RATIO_4X3) + mOneThirdImageWidth + mGapSpace;

                layoutGrid(1, 1, mMaxImageWidth, (int) (mMaxImageWidth * RATIO_4X3), 0, 0);
                layoutGrid(1, 3, mOneThirdImageWidth, mOneThirdImageWidth, (int) (mMaxImageWidth * RATIO_4X3 + mGapSpace), 1);
                break;
            case 3:
                mHeight = (int) (mMaxImageWidth * RATIO_4X3) + mHalfImageWidth + mGapSpace;

                layoutGrid(1, 1, mMaxImageWidth, (int) (mMaxImageWidth * RATIO_4X3), 0, 0);
                layoutGrid(1, 2, mHalfImageWidth, mHalfImageWidth, (int) (mMaxImageWidth * RATIO_4X3 + mGapSpace), 1);
                break;
            case 2:
                // Two full-width 4:3 cells stacked; the bottom of the second is mHeight itself,
                // 604 for width 400.
                mHeight = (int) (mMaxImageWidth * RATIO_4X3 * 2 + mGapSpace);

                mDrawRects[0] = new Rect(0, 0, mMaxImageWidth, (int) (mMaxImageWidth * RATIO_4X3));
                mDrawRects[1] = new Rect(0, mDrawRects[0].bottom + mGapSpace, mMaxImageWidth, mHeight);
                break;
            case 1:
                mHeight = (int) (mMaxImageWidth * mAspectRatio);
                mDrawRects[0] = new Rect(0, 0, mMaxImageWidth, mHeight);
                break;
        }
        return mDrawRects;
    }

    /**
     * Writes rows*cols equal cells into mDrawRects from slot startPosition, row by row. Every row
     * starts at x 0, and each cell is offset by its size plus mGapSpace. Example: a row of thirds
     * 130 wide gets lefts 0, 134 and 268 and ends at 398, because the caller's integer division
     * drops the leftover pixels.
     */
    private static void layoutGrid(int rows, int cols, int photoWidth, int photoHeight, int topStartY, int startPosition) {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int left = c * mGapSpace + c * photoWidth;
                int top = r * mGapSpace + r * photoHeight + topStartY;
                Rect drawRect = new Rect(left, top, left + photoWidth, top + photoHeight);
                mDrawRects[r * cols + c + startPosition] = drawRect;
            }
        }
    }
}
