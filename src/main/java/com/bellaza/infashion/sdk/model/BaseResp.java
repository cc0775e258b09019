/*
 * Base for responses carried in a Bundle: an error code and message shared by all, plus a type
 * each subclass supplies, read and written under fixed keys.
 */
package com.bellaza.infashion.sdk.model;

import android.os.Bundle;

import com.bellaza.infashion.sdk.constant.InApiConstants;

public abstract class BaseResp {
	public int errCode;
	public String errMsg;

	public abstract int getType();

	public void fromBundle(Bundle bundle){
		// A missing key reads back as 0, which equals AuthResultCode.OK, and a missing message
		// reads back as null.
		errCode = bundle.getInt(InApiConstants.KEY_OPEN_ERROR_CODE);
		errMsg = bundle.getString(InApiConstants.KEY_OPEN_ERROR_MESSAGE);
	}
	
	public void toBundle(Bundle bundle){
		// The type is written out but not read back by fromBundle.
		bundle.putInt(InApiConstants.KEY_OPEN_TYPE, getType());
		bundle.putInt(InApiConstants.KEY_OPEN_ERROR_CODE, errCode);
		bundle.putString(InApiConstants.KEY_OPEN_ERROR_MESSAGE, errMsg);
	}
}
