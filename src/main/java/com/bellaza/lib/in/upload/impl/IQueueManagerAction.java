package com.bellaza.lib.in.upload.impl;

import android.util.SparseArray;

import com.bellaza.lib.in.upload.abstracts.PriorityQueue;

/**
 * 队列管理器操作interface
 * 
 */

public interface IQueueManagerAction {

	/**
	 * 增加特定队列
	 * 
	 * @param queue
	 * @return
	 */
	boolean addQueue(PriorityQueue queue);

	/**
	 * 动态增加特定队列
	 * 
	 * @param queue
	 * @return
	 */
	boolean addQueueIncrement(PriorityQueue queue);

	/**
	 * 删除特定队列
	 * 
	 * @param queue
	 * @return
	 */
	boolean removeQueue(PriorityQueue queue);

	/**
	 * 获取特定优先级队列
	 * 
	 * @param priority
	 * @return
	 */
	PriorityQueue getAppointedPriorityQueue(int priority);

	/**
	 * 获取最高优先级队列
	 * 
	 * @return 如果没有队列,返回null
	 */
	PriorityQueue getHighestPriorityQueue();

	/**
	 * 获取当前所欲增加的队列
	 * 
	 * @return
	 */
	SparseArray<PriorityQueue> getQueues();

	/**
	 * 获取当前所欲增加的非空队列
	 * 
	 * @return
	 */
	SparseArray<PriorityQueue> getNotEmptyQueues();

	/**
	 * 获取当前优先级最低的优先级
	 * 
	 * @return
	 */
	int getCurrentLowestPriority();

}
