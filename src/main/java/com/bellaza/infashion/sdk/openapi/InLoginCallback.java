/*
 * Receives the login outcome: the authorization response on success, or an error code and message
 * on failure.
 */
package com.bellaza.infashion.sdk.openapi;

import com.bellaza.infashion.sdk.model.LoginAuthResp;

public interface InLoginCallback {
	void onSuccess(LoginAuthResp authInfo);
	void onFail(int errCode, String errMsg);
}
