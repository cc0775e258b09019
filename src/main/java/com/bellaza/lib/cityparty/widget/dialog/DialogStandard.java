/*
 * Shows a title, a description and confirm and cancel buttons, filling both texts from the values
 * BaseDialog stored before creation.
 */
package com.bellaza.lib.cityparty.widget.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.bellaza.lib.cityparty.widget.R;

public class DialogStandard extends BaseDialog {
    protected TextView mTitle;
    protected TextView mDesc;

    public DialogStandard(@NonNull Context context) {
        super(context);
    }

   @Override
    public int getLayoutResId() {
        return R.layout.dialog_standard;
    }

    @Override
    public void initView() {
        // The layout must contain tv_title and tv_description, since the texts are set with no
        // null check, and subclasses calling this inherit that need.
        mTitle = (TextView) this.findViewById(R.id.tv_title);
        mDesc = (TextView) this.findViewById(R.id.tv_description);

        mTitle.setText(titleText);
        mDesc.setText(descText);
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
