/*
 * Starts one upload: each dispatch wraps the given action in a new UploadProxy and returns that
 * proxy's launch result for the task.
 */
package com.bellaza.lib.in.upload.core;

import com.bellaza.lib.comm.framework.upload.UploadFileToken;
import com.bellaza.lib.in.upload.proxy.IUploadAction;
import com.bellaza.lib.in.upload.proxy.UploadProxy;

/**
 * 
 * 文件上传端口代理
 * 
 */

public class CheckPort {
	
	public boolean dispatch(UploadFileToken task, IUploadAction iUploadAction) {
		UploadProxy engine = new UploadProxy(iUploadAction);
		return engine.launch(task);
	}
	
}
