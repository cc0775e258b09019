/*
 * A plain View drawn as a solid line. It fills its background with a color resource, and when
 * measured it keeps the width its parent allows but forces the height to the divide_line_height
 * dimension.
 */
package com.bellaza.lib.cityparty.widget.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.bellaza.lib.cityparty.widget.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 分割线
 */
public class DivideLine extends View {
    public static ChangeQuickRedirect changeQuickRedirect;

    public DivideLine(Context context) {
        this(context, null);
    }

    public DivideLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DivideLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9513, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9513, new Class[0], Void.TYPE);
        } else {
            // This runs after the super constructor has applied the XML attributes, so this color
            // replaces any background given there.
            setBackgroundColor(getResources().getColor(R.color.global_ffe0e0e0));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 9514, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 9514, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // super.onMeasure settles the width from the width spec. The height it computes is then
        // discarded, so layout_height and the height spec have no effect. getDimensionPixelOffset
        // truncates the dimension to whole pixels.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getResources().getDimensionPixelOffset(R.dimen.divide_line_height);
        setMeasuredDimension(width, height);
    }
}
