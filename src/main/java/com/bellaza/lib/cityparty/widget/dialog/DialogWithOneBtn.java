/*
 * Shows only a description and a confirm button, and the description comes from the text stored
 * before creation.
 */
package com.bellaza.lib.cityparty.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.bellaza.lib.cityparty.widget.R;

/**
 * 无标题、只有确定按钮的对话框
 */

public class DialogWithOneBtn extends BaseDialog {
    private TextView mTvDesc;

    public DialogWithOneBtn(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_with_one_btn;
    }

    @Override
    public void initView() {
        mTvDesc = (TextView) findViewById(R.id.tv_description);
        // The layout must contain tv_description, since the text is set with no null check.
        mTvDesc.setText(descText);
    }

    @Override
    public int getOKButtonResId() {
        return R.id.btn_sure;
    }

    @Override
    public int getCancelButtonResId() {
        // Returning 0 makes BaseDialog skip the cancel button, so no cancel click handler is set
        // up.
        return 0;
    }
}
