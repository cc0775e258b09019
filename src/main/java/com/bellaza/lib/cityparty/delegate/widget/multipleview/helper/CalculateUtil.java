/*
 * Computes the drawing rectangles for a grid of one to nine images inside a fixed width, using
 * only static state. A caller first sets mMaxImageWidth and the half, third and quarter widths,
 * then calls measureRect with the image count. measureRect fills mDrawRects row by row, mostly
 * through calculateRect, and leaves the total height in mHeight. Every gap between cells is
 * mGapSpace pixels, and each case comment gives the number of cells in each row.
 */
package com.bellaza.lib.cityparty.delegate.widget.multipleview.helper;

import android.graphics.Rect;

/**
 * 只管计算
 */
public class CalculateUtil {

    /**
     * Height-to-width factor for the wide top cell: a width of 400 gives a height of 300.
     */
    public static final float RATIO_4X3 = 3 * 1.0f / 4;//4:3
    public static final float RATIO_1X1_5 = 0.633333F;
    public static final int mGapSpace = 4;
    public static int mHalfImageWidth, mMaxImageWidth, mOneThirdImageWidth, mQuarterImageWidth;
    public static int mHeight;
    public static float mAspectRatio;

    /**
     * A new array is allocated on every measureRect call, so a caller that keeps the returned
     * array keeps its own rectangles after the next measure.
     */
    public static Rect[] mDrawRects;

    /*** 各种情况的中心算法*/
    public static Rect[] measureRect(int count) {
        mDrawRects = new Rect[count];
        switch (count) {
            case 1:
                //[1]
                mHeight = (int) (mMaxImageWidth * mAspectRatio);
                mDrawRects[0] = new Rect(0, 0, mMaxImageWidth, mHeight);
                break;
            case 2:
                //[1,1]
                mHeight = (int) (mMaxImageWidth * RATIO_4X3 * 2 + mGapSpace);
                mDrawRects[0] = new Rect(0, 0, mMaxImageWidth, (int) (mMaxImageWidth * RATIO_4X3));
                mDrawRects[1] = new Rect(0, mDrawRects[0].bottom + mGapSpace, mMaxImageWidth, mHeight);
                break;
            case 3:
                //[1,2]
                mHeight = (int) (mMaxImageWidth * RATIO_4X3) + mHalfImageWidth + mGapSpace;
                calculateRect(1, 1, mMaxImageWidth, (int) (mMaxImageWidth * RATIO_4X3), 0, 0);
                calculateRect(1, 2, mHalfImageWidth, mHalfImageWidth, (int) (mMaxImageWidth * RATIO_4X3 + mGapSpace), 1);
                break;
            case 4:
                //[1,3]
                mHeight = (int) (mMaxImageWidth * RATIO_4X3) + mOneThirdImageWidth + mGapSpace;
                calculateRect(1, 1, mMaxImageWidth, (int) (mMaxImageWidth * RATIO_4X3), 0, 0);
                calculateRect(1, 3, mOneThirdImageWidth, mOneThirdImageWidth, (int) (mMaxImageWidth * RATIO_4X3 + mGapSpace), 1);
                break;
            case 5:
                //[1,2,2]
                mHeight = (int) (mMaxImageWidth * RATIO_1X1_5) + mGapSpace + mHalfImageWidth;
                // The first three cells are a square on the left with two cells stacked beside it,
                // each half of the square's side less one gap. The bottom row then starts below
                // the square at index 3.
                mDrawRects[0] = new Rect(0, 0, (int) (mMaxImageWidth * RATIO_1X1_5), (int) (mMaxImageWidth * RATIO_1X1_5));
                mDrawRects[1] = new Rect((int) (mMaxImageWidth * RATIO_1X1_5 + mGapSpace), 0, mMaxImageWidth, (int) ((mMaxImageWidth * RATIO_1X1_5 - mGapSpace) / 2));
                mDrawRects[2] = new Rect(mDrawRects[1].left, mDrawRects[1].bottom + mGapSpace, mMaxImageWidth, mDrawRects[0].bottom);
                calculateRect(1, 2, mHalfImageWidth, mHalfImageWidth, (int) (mMaxImageWidth * RATIO_1X1_5 + mGapSpace), 3);
                break;
            case 6:
                //[1,2,3]
                mHeight = (int) (mMaxImageWidth * RATIO_1X1_5) + mGapSpace + mOneThirdImageWidth;
                mDrawRects[0] = new Rect(0, 0, (int) (mMaxImageWidth * RATIO_1X1_5), (int) (mMaxImageWidth * RATIO_1X1_5));
                mDrawRects[1] = new Rect((int) (mMaxImageWidth * RATIO_1X1_5 + mGapSpace), 0, mMaxImageWidth, (int) ((mMaxImageWidth * RATIO_1X1_5 - mGapSpace) / 2));
                mDrawRects[2] = new Rect(mDrawRects[1].left, mDrawRects[1].bottom + mGapSpace, mMaxImageWidth, mDrawRects[0].bottom);
                calculateRect(1, 3, mOneThirdImageWidth, mOneThirdImageWidth, (int) (mMaxImageWidth * RATIO_1X1_5 + mGapSpace), 3);
                break;
            case 7:
                //[1,3,3]
                mHeight = (int) (mMaxImageWidth * RATIO_4X3) + (mOneThirdImageWidth + mGapSpace) * 2;
                calculateRect(1, 1, mMaxImageWidth, (int) (mMaxImageWidth * RATIO_4X3), 0, 0);
                calculateRect(2, 3, mOneThirdImageWidth, mOneThirdImageWidth, (int) (mMaxImageWidth * RATIO_4X3) + mGapSpace, 1);
                break;
            case 8:
                //[2,3,3]
                mHeight = (mOneThirdImageWidth + mGapSpace) * 2 + mHalfImageWidth;
                calculateRect(1, 2, mHalfImageWidth, mHalfImageWidth, 0, 0);
                calculateRect(2, 3, mOneThirdImageWidth, mOneThirdImageWidth, mHalfImageWidth + mGapSpace, 2);
                break;
            case 9:
                //[1,4,4]
                mHeight = (int) (mMaxImageWidth * RATIO_4X3) + (mQuarterImageWidth + mGapSpace) * 2;
                calculateRect(1, 1, mMaxImageWidth, (int) (mMaxImageWidth * RATIO_4X3), 0, 0);
                calculateRect(2, 4, mQuarterImageWidth, mQuarterImageWidth, (int) (mMaxImageWidth * RATIO_4X3) + mGapSpace, 1);
                break;
        }

        return mDrawRects;
    }

    /**
     * Writes row x, column y of the block to mDrawRects[startIndex + x * column + y], and space is
     * the y offset of the first row. The caller must size the block so these indices fit the
     * array.
     */
    private static void calculateRect(int row, int column, int w, int h, int space, int startIndex) {
        /*** 先行后列 */
        for (int x = 0; x < row; x++) {
            for (int y = 0; y < column; y++) {
                int i = x * column + y;
                // Each column shifts by one cell plus one gap: with a third width of 130 the lefts
                // are 0, 134 and 268, so the row ends at 398.
                int left = y * w + y * mGapSpace;
                int top = x * h + x * mGapSpace + space;
                mDrawRects[startIndex + i] = new Rect(left, top, left + w, top + h);
            }
        }
    }

}
