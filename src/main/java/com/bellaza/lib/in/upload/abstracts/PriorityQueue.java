package com.bellaza.lib.in.upload.abstracts;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A collection of upload tasks with a priority
 * */
public abstract class PriorityQueue<Task>{
	/**pointer the priority of this queue*/
	private int mPriority;
	//tasks of this queue
	protected BlockingQueue<Task> mTasks;

	/**
	 * The given queue is shared, not copied, so tasks the owner adds later appear here.
	 */
	public PriorityQueue(BlockingQueue<Task> tasks){
		mTasks = tasks;
	}

	public PriorityQueue(Task sTask){
		mTasks = new LinkedBlockingQueue<Task>();
		mTasks.add(sTask);
	}
	
	/**
	 * get the priority
	 * */
	public int getPriority(){
        // This stays 0 until setPriority is called. QueueManager.addQueueIncrement assigns it.
        return mPriority;
    }
	
	/**
     * set priority
     * */
	public void setPriority(int sPriority){
        mPriority = sPriority;
    }
	
	/**
     * get all tasks of this queue
     * */
	public BlockingQueue<Task> getTasks(){
        return mTasks;
	}

	/**
	 * take the first task from queue
	 * */
	public Task getFirstTask(){
		// Checking the size first keeps take() from blocking on an empty queue. Returns null when
		// the queue is empty or the thread is interrupted.
		if(mTasks != null && mTasks.size() > 0){
			try {
				return mTasks.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return null;
	}
    
	/**
     * not supported, always returns null
     * */
	public Task removeTask(int index){return null;}
    
}
