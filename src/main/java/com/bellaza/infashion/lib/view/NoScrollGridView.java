/*
 * A GridView whose height is measured as if it had no limit, so it reports the height of all its
 * rows and has nothing left to scroll; the width is measured by GridView as usual.
 */
package com.bellaza.infashion.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NoScrollGridView extends GridView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 8272, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 8272, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // A MeasureSpec keeps its mode in the top two bits, so shifting right by two gives the
        // largest size that still fits; with AT_MOST this lets GridView take its full content
        // height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

}
