/*
 * Result callback for SocialShare.share: success, failure with a message, or cancel.
 */
package com.bellaza.lib.comm.socialbase;

public interface IShareCallback {

    void onSuccess();

    void onFailed(String msg);

    void onCancel();
}
