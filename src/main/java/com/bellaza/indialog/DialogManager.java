/*
 * Static factories that each construct a new dialog of one of three types from a Context; nothing
 * is cached or reused between calls.
 */
package com.bellaza.indialog;

import android.content.Context;

import com.bellaza.indialog.dialog.InAlertDialog;
import com.bellaza.indialog.dialog.InBottomDialog;
import com.bellaza.indialog.dialog.InCommonDialog;

public  class DialogManager {

    public static InAlertDialog createInAlertDialog(Context context){
        return new InAlertDialog(context);
    }

    public static InCommonDialog createInCommonDialog(Context context){
        return new InCommonDialog(context);
    }

    public static InBottomDialog createInBottomDialog(Context context){
        return new InBottomDialog(context);
    }

}
