/*
 * Result callback for SocialLogin.login: a JSON string on success, a message on failure, or
 * cancel.
 */
package com.bellaza.lib.comm.socialbase;

public interface ILoginCallback {

    void onSuccess(String json);

    void onFailed(String msg);

    void onCancel();
}
