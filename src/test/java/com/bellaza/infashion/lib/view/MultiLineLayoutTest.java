/*
 * Measures and lays out a MultiLineLayout holding plain child views, then checks where rows break
 * and how big the layout reports itself.
 */
package com.bellaza.infashion.lib.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The flow layout's rows, at density 1 (8dp spacing is 8 px). */
@RunWith(RobolectricTestRunner.class)
public class MultiLineLayoutTest {

    /**
     * Sizes come in width/height pairs, one pair per child, so an odd count throws
     * ArrayIndexOutOfBoundsException on sizes[i + 1]; the height spec is UNSPECIFIED so the layout
     * may grow to fit every row.
     */
    static MultiLineLayout rowsOf(int widthSpec, int... sizes) {
        MultiLineLayout layout = new MultiLineLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < sizes.length; i += 2) {
            layout.addView(new View(RuntimeEnvironment.getApplication()), new ViewGroup.LayoutParams(sizes[i], sizes[i + 1]));
        }
        layout.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        return layout;
    }

    @Test
    public void tallerChildWrapsBelowTheRowItLeaves() {
        // Two 50-wide children need 50 + 8 + 50 = 108 px, which is more than 100, so the second
        // child starts a new row at 20 + 8 = 28 and the total height is 28 + 60 = 88.
        MultiLineLayout layout = rowsOf(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), 50, 20, 50, 60);
        assertEquals(20 + 8, layout.getChildAt(1).getTop());
        assertEquals(20 + 8 + 60, layout.getMeasuredHeight());
    }

    @Test
    public void wrapContentKeepsTheWidthItIsGiven() {
        // The widths 40 + 8 + 40 = 88 fit within 100, so both children share row 0, the second at
        // left 48; the reported width is still 100, the AT_MOST bound, and not 88.
        MultiLineLayout layout = rowsOf(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST), 40, 20, 40, 20);
        assertEquals(100, layout.getMeasuredWidth());
        assertEquals(0, layout.getChildAt(1).getTop());
        assertEquals(48, layout.getChildAt(1).getLeft());
        assertEquals(20, layout.getMeasuredHeight());
    }
}
