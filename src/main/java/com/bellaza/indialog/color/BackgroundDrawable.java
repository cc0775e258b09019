/*
 * Enum pairing each button style with a drawable resource id from R, which getDrawable returns.
 */
package com.bellaza.indialog.color;

import com.example.administrator.android_aries_indialog.R;

public enum BackgroundDrawable {
    GRAY(R.drawable.selector_dialog_in_btn_n),RED(R.drawable.selector_dialog_in_btn_p);

    int drawable;

    BackgroundDrawable(int drawable) {
        this.drawable = drawable;
    }

    public int getDrawable(){
        return drawable;
    }

}
