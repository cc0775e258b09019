/*
 * Shows a BirthDaySelectView as the whole content of a dialog styled with diary_dialog_style. The
 * view is built in onCreate, so it is created only when the dialog is first created.
 */
package com.in66.inchat.user.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.in66.inchat.user.R;

/**
 * @package com.in66.inchat.user.dialog
 */
public class BirthDayDialog extends Dialog {
    private Context mContext;

    public BirthDayDialog(Context context) {
        super(context, R.style.diary_dialog_style);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the context passed to the constructor instead of getContext(), which for a Dialog
        // wraps the style theme.
        BirthDaySelectView view = new BirthDaySelectView(mContext);
        setContentView(view);
    }
}
