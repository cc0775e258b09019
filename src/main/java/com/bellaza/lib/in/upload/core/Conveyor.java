/*
 * Hands upload tasks from the queue manager's highest-priority queue to CheckPort. init must be
 * called first: it stores the queue manager and creates the CheckPort whose presence the other
 * methods test.
 */
package com.bellaza.lib.in.upload.core;

import com.bellaza.lib.comm.framework.upload.UploadFileToken;
import com.bellaza.lib.in.upload.abstracts.PriorityQueue;
import com.bellaza.lib.in.upload.impl.IQueueManagerAction;
import com.bellaza.lib.in.upload.proxy.IUploadAction;

/**
 * 传送带
 * 
 */

public class Conveyor {

	private CheckPort mCheckPort;
	private IQueueManagerAction mIQueueManagerAction;// 文件优先级队列管理器操作接口

	/**
	 * 初始化
	 */
	public void init(IQueueManagerAction iQueueManagerAction) {
		this.mIQueueManagerAction = iQueueManagerAction;
		mCheckPort = new CheckPort();
	}

	/**
	 * 获取第一个任务
	 * 
	 * @return 没有任务返回null
	 */
	public Object getFirstTask() {
		Object task = null;

		// The manager is asked on every call, so a queue that has just become the highest priority
		// is used at once; a null queue gives null.
		PriorityQueue queue = mIQueueManagerAction.getHighestPriorityQueue();

		if (mCheckPort != null && queue != null) {
			task = queue.getFirstTask();
		}

		return task;
	}

	/**
	 * 出队
	 * 
	 * @return 没有任务返回null
	 */
	public Object removeFirstTask() {
		Object task = null;

		PriorityQueue queue = mIQueueManagerAction.getHighestPriorityQueue();

		if (mCheckPort != null && queue != null) {
			task = queue.removeTask(0);
		}

		return task;
	}

	/**
	 * 投递任务
	 * 
	 * @param task
	 * @param iUploadAction
	 * @return 任务的channel,未初始化时返回空串
	 */
	public String deliver(UploadFileToken task, IUploadAction iUploadAction) {
		String channel = "";

		if (mCheckPort != null) {
			// The launch result is not passed on; the caller gets the task's channel, or "" when
			// init has not run.
			mCheckPort.dispatch(task, iUploadAction);
			channel = task.channel;
		}

		return channel;
	}

}
