/*
 * Contract that RobustHttpClient delegates to: a GET that reports through a listener, and a file
 * download that reports success as a boolean.
 */
package com.bellaza.lib.comm.robust.http;

import android.content.ContentValues;
import android.content.Context;
import android.support.annotation.Nullable;

/**
 * Http请求接口
 */

public interface IHttpClient {
    void get(Context context, String api, @Nullable ContentValues params, @Nullable RobustHttpClient.OnHttpListener listener);
    boolean downloadFile(String url, String patchPath);
}
