/*
 * Adds a tip line to the standard dialog by using a layout that also holds the tip view, while
 * keeping the parent's title, description and button wiring.
 */
package com.bellaza.lib.cityparty.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.bellaza.lib.cityparty.widget.R;

public class DialogStandardWithTip extends DialogStandard {

    public DialogStandardWithTip(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        TextView tvTip = (TextView) findViewById(R.id.tv_tip);
        tvTip.setText(tipText);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_standard_with_tip;
    }
}
