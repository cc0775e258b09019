/*
 * Opens a raw resource as a classpath stream at /res/raw/ plus the name, through the context's
 * class. It returns null when the resource is not found or the lookup throws, so callers must
 * check for null.
 */
package com.bellaza.imageprocessor.filter;

import android.content.Context;

import java.io.InputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ResLoader {
    @Nullable
    public static InputStream loadResource(@NotNull Context context, @NotNull String resName){
        InputStream resStream = null;
        try{
            resStream = context.getClass().getResourceAsStream("/res/raw/" + resName);
        }catch(Exception e){
            e.printStackTrace();
        }
        return resStream;
    }
}
