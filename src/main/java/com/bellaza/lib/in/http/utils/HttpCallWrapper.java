/*
 * Wraps an OkHttp Call and forwards cancel to it. A wrapper built with null does nothing when
 * cancelled.
 */
package com.bellaza.lib.in.http.utils;

import okhttp3.Call;

/**
 * okHttp 的封装Call 对okhttp3call 做了简单的封装
 *
 */

public class HttpCallWrapper {

    private Call mCall;

    public HttpCallWrapper(Call call) {
        mCall = call;
    }

    public void Cancel(){
        if( mCall != null ){
            mCall.cancel();
        }
    }

    public void isCancelled(){
        if(mCall != null ){
            mCall.isCanceled();
        }
    }

}
