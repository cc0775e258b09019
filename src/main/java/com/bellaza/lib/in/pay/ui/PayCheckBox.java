/*
 * A checkbox image that shows one fixed image when unselected and another when selected, relying
 * on StatesImageButton to build the state list and apply the pressed tint.
 */
package com.bellaza.lib.in.pay.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.bellaza.lib.in.pay.R;

public class PayCheckBox extends StatesImageButton {
    public PayCheckBox(Context context) {
        super(context);
    }

    public PayCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 选择框只使用固定的normal和selected图片，不读取xml属性
    @Override
    protected void initStatusDrawable(TypedArray a) {
        // This runs from the superclass constructor, before the state list is built. Pressed and
        // disabled images stay null, so the view is clickable only when has_pressed_state is true.
        mNormalDrawable = getResources().getDrawable(R.drawable.check_box_normal);
        mSelectedDrawable = getResources().getDrawable(R.drawable.check_box_selected);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // A fully transparent filter removes any pressed darkening once the box is deselected.
        if (!selected) {
            setColorFilter(Color.parseColor("#00000000"));
        }
    }
}
