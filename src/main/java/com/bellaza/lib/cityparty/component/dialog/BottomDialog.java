package com.bellaza.lib.cityparty.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.bellaza.lib.cityparty.component.R;

/**
 * A dialog that shows the given layout across the full width at the bottom of the screen.
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context, int layoutResId) {
        super(context, R.style.share_dialog_style);
        setContentView(layoutResId);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.share_dialog_anim_style);
        }
    }
}
