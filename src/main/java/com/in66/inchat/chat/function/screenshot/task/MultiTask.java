/*
 * Counter base class for the task chain. Each single result, success or failure alike, advances
 * completeCount. Reaching totalCount fires onAllComplete once and then sets abandon, so later
 * results are ignored.
 */
package com.in66.inchat.chat.function.screenshot.task;

public abstract class MultiTask implements MultiTaskCallback{
	public int completeCount = 0;
	public int totalCount;
	public boolean abandon;
	
	public MultiTask(int totalCount){
		this.totalCount = totalCount;
	}

	@Override
	public synchronized void onSingleSuccess() {
		if(!abandon){
			completeCount++;
			if(completeCount >= totalCount ){
				onAllComplete();
				abandon = true;
			}
		}
	}

	@Override
	public synchronized void onSingleFail() {
		if(!abandon){
			completeCount++;
			if(completeCount >= totalCount ){
				onAllComplete();
				abandon = true;
			}
		}
	}
	
	@Override
	public void setTotalCount(int totalCount){
		this.totalCount = totalCount;
	}

}
