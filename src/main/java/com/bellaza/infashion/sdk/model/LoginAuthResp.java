/*
 * Login authorization result that extends the base bundle round trip with a status, open id,
 * authorization code and message.
 */
package com.bellaza.infashion.sdk.model;

import android.os.Bundle;

import com.bellaza.infashion.sdk.constant.InApiConstants;

public class LoginAuthResp extends BaseResp {
	public int status;
	public String openId;
	public String code;
	public String message;
	
	@Override
	public int getType() {
		return InApiConstants.TYPE_AUTH;
	}

	@Override
	public void fromBundle(Bundle bundle) {
		// Fills the shared error fields first, then the login fields.
		super.fromBundle(bundle);
		
		// An absent status reads back as 0.
		this.status = bundle.getInt(InApiConstants.EXTRA_AUTH_RESP_STATUS);
		this.openId = bundle.getString(InApiConstants.EXTRA_AUTH_RESP_OPEN_ID);
		this.code = bundle.getString(InApiConstants.EXTRA_AUTH_RESP_AUTHORIZATION_CODE);
		this.message = bundle.getString(InApiConstants.EXTRA_AUTH_RESP_MESSAGE);
	}
	
	@Override
	public void toBundle(Bundle bundle) {
		// Uses the same keys as fromBundle, so writing then reading restores every field.
		super.toBundle(bundle);
		
		bundle.putInt(InApiConstants.EXTRA_AUTH_RESP_STATUS, this.status);
		bundle.putString(InApiConstants.EXTRA_AUTH_RESP_OPEN_ID, this.openId);
		bundle.putString(InApiConstants.EXTRA_AUTH_RESP_AUTHORIZATION_CODE, this.code);
		bundle.putString(InApiConstants.EXTRA_AUTH_RESP_MESSAGE, this.message);
	}
}
