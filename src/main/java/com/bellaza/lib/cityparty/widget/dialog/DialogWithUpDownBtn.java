/*
 * Reuses the one-button dialog's description setup with a layout holding two stacked buttons, and
 * adds a cancel button ID so BaseDialog wires both buttons.
 */
package com.bellaza.lib.cityparty.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bellaza.lib.cityparty.widget.R;

public class DialogWithUpDownBtn extends DialogWithOneBtn {


    public DialogWithUpDownBtn(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_with_up_down_btn;
    }

    @Override
    public int getOKButtonResId() {
        return R.id.btn_sure;
    }

    @Override
    public int getCancelButtonResId() {
        return R.id.btn_cancel;
    }
}
