package com.bellaza.lib.in.http.interfaces;

import com.bellaza.lib.in.http.Response;

/**
 * Result of one transport call. onSuccess gets every HTTP answer, whatever its status; onFailure
 * gets transport failures with code 0.
 */
public interface Callback {

    void onStart();

    void onFinish();

    void onCancel();

    void onRetry();

    void onSuccess(Response response);

    void onFailure(Response response);
}
