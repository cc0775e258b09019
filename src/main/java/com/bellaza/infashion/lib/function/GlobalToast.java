/*
 * Shows messages through one shared Toast, reusing it so each new message replaces the text and
 * duration of the last instead of creating another toast.
 */
package com.bellaza.infashion.lib.function;

import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.bellaza.infashion.ContextProvider;

/**
 * 全局单例toast
 */
public class GlobalToast{

    private static Toast sToast;
    public static void toast(String str, int duration){
        // An empty string is ignored only before the first toast exists; after that it is set as
        // the text.
        if(sToast == null && TextUtils.isEmpty(str)){
            return;
        }
        if(sToast == null){
            sToast = Toast.makeText(ContextProvider.get(), str, duration);
        } else {
            sToast.setDuration(duration);
            sToast.setText(str);
        }

        VdsAgent.showToast(sToast);
    }
}
