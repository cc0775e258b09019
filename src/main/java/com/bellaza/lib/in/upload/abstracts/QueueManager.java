/*
 * Keeps priority queues in a SparseArray keyed by their priority number, allowing one queue per
 * number, where a smaller number means higher priority and 0 is the highest. addQueueIncrement
 * places a queue one number below the current lowest, so queues added to an empty manager get 0,
 * 1, 2 and so on. getHighestPriorityQueue considers only queues holding tasks and returns the one
 * with the smallest number, or null when all are empty.
 */
package com.bellaza.lib.in.upload.abstracts;

import android.util.SparseArray;

import com.bellaza.lib.in.upload.impl.IQueueManagerAction;

/**
 * 带优先级的队列管理总抽象类
 * */
public abstract class QueueManager implements IQueueManagerAction{
	public static final int HIGHEST_PRIORITY = 0;
	private SparseArray<PriorityQueue> mQueues = new SparseArray<PriorityQueue>();
	
	@Override
	public SparseArray<PriorityQueue> getQueues() {
		return mQueues;
	}

	@Override
	public boolean addQueue(PriorityQueue sQueue){
		if(sQueue != null){
			int priority = sQueue.getPriority();
			// A second queue with the same priority number is rejected and the existing one is
			// kept.
			if(mQueues.get(priority) == null){
				mQueues.put(sQueue.getPriority(), sQueue);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean addQueueIncrement(PriorityQueue sQueue){
		if(sQueue != null){
			// For an empty manager, -1 gives priority 0; with queues at 0 and 1 the new one gets
			// 2. Gaps left by removals are never refilled.
			int lowestPriority = getCurrentLowestPriority();
			int newPriority = lowestPriority + 1;
			sQueue.setPriority(newPriority);//排在当前最低优先级之后
			return addQueue(sQueue);
		}
		return false;
	}

	@Override
	public boolean removeQueue(PriorityQueue sQueue){
		if(sQueue != null){
			int priority = sQueue.getPriority();
			// Removal is by number, so it removes whatever queue is stored under that priority,
			// even a different object.
			if(mQueues.get(priority) != null){
				mQueues.remove(priority);
				return true;
			}
		}
		return false;
	}

	/**
	 * 所有不为空的queue
	 * */
	@Override
	public SparseArray<PriorityQueue> getNotEmptyQueues(){
		SparseArray<PriorityQueue> queues = new SparseArray<PriorityQueue>();
		if(mQueues != null && mQueues.size() > 0){
			int size = mQueues.size();
			for(int i=0;i<size;i++){
				PriorityQueue queue = mQueues.valueAt(i);
				// Queues whose task collection is null or empty are left out.
				if(queue.getTasks() != null && queue.getTasks().size() > 0){
					queues.put(queue.getPriority(), queue);
				}
			}
		}
		return queues;
	}

	@Override
	public PriorityQueue getHighestPriorityQueue(){
		SparseArray<PriorityQueue> queues = getNotEmptyQueues();
		int priority = getHighestPriority(queues);
		// With no non-empty queue the priority is -1, and get(-1) returns null.
		return queues.get(priority);
	}
	
	@Override
	public PriorityQueue getAppointedPriorityQueue(int priority){
		if(mQueues != null && mQueues.size() > 0){
			return mQueues.get(priority);
		}
		return null;
	}
	
	/**
	 * 数字越大，优先级越低
	 * */
	@Override
	public int getCurrentLowestPriority(){
		int result;
		if(mQueues != null && mQueues.size() > 0){
			// Starting from HIGHEST_PRIORITY keeps the result at 0 or more whenever any queue
			// exists, even if every stored priority is negative.
			result = HIGHEST_PRIORITY;
			int size = mQueues.size();
			for(int i=0;i<size;i++){
				PriorityQueue queue = mQueues.valueAt(i);
				int priority = queue.getPriority();
				result = Math.max(result, priority);
			}
		}else{
			result = -1;
		}

		return result;
	}
	
	/**
	 * 查找当前可用队列的优先级<p>
	 * 数字越小优先级越高，没有可用队列时返回-1
	 * */
	public int getHighestPriority(SparseArray<PriorityQueue> queues){
		int result = -1;
		
		if(queues != null && queues.size() > 0){
			int length = queues.size();
			for(int i=0;i<length;i++){
				PriorityQueue queue = queues.valueAt(i);
				// -1 marks "none found yet", and the first queue's priority replaces it.
				if(result == -1){
					result = queue.getPriority();
				}else{
					result = Math.min(result, queue.getPriority());
				}
			}
		}
		return result;
	}
}
