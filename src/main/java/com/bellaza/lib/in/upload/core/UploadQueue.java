/*
 * A PriorityQueue whose items are UploadFileToken; both constructors pass their argument straight
 * to the PriorityQueue constructor of the same shape.
 */
package com.bellaza.lib.in.upload.core;

import com.bellaza.lib.comm.framework.upload.UploadFileToken;
import com.bellaza.lib.in.upload.abstracts.PriorityQueue;

import java.util.concurrent.BlockingQueue;

/**
 * 上传队列
 * 
 */

public class UploadQueue extends PriorityQueue<UploadFileToken> {

	public UploadQueue(BlockingQueue<UploadFileToken> queue) {
		super(queue);
	}

	public UploadQueue(UploadFileToken t) {
		super(t);
	}

}
