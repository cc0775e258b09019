package com.bellaza.lib.in.upload.proxy;

import com.bellaza.lib.comm.framework.upload.UploadFileToken;

/**
 * 提交队列操作
 * 
 */

public interface IUploadAction {

	/**
	 * 检查状态
	 * 
	 * @return
	 */
	boolean checkStatus();

	/**
	 * 启动上传任务
	 * 
	 * @param task
	 * @return
	 */
	boolean launch(UploadFileToken task);

}
