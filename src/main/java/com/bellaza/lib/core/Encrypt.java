/*
 * Stores the application context, rather than the one passed in, and the debug flag in the static
 * holders the encryption module reads.
 */
package com.bellaza.lib.core;

import android.content.Context;

import com.bellaza.infashion.lib.EncryptConstants;
import com.bellaza.infashion.lib.EncryptContextProvider;

public class Encrypt {

    public static void init(Context context,boolean debug){
        EncryptContextProvider.setContext(context.getApplicationContext());
        EncryptConstants.DEBUG = debug;
    }
}
