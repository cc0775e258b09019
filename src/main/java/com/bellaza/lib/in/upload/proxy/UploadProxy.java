/*
 * Forwards checkStatus and launch unchanged to the action given at construction and returns its
 * results; CheckPort creates one of these for each dispatched task.
 */
package com.bellaza.lib.in.upload.proxy;

import com.bellaza.lib.comm.framework.upload.UploadFileToken;

/**
 * 
 * 文件上传代理者
 * 
 */

public class UploadProxy implements IUploadAction {

	private IUploadAction mIUploadAction;

	public UploadProxy(IUploadAction iUploadAction) {
		mIUploadAction = iUploadAction;
	}

	@Override
	public boolean checkStatus() {
		return mIUploadAction.checkStatus();
	}

	@Override
	public boolean launch(UploadFileToken info) {
		return mIUploadAction.launch(info);
	}

}
