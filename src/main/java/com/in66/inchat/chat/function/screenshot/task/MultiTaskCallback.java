package com.in66.inchat.chat.function.screenshot.task;

/**
 * 多个任务对设计，回调是必须满足的条件。
 * 多个子任务完成了成功或者失败的回调后，父任务才能执行下一步。
 */
public interface MultiTaskCallback {
	
	/**
	 * set the count of total number.
	 */
	void setTotalCount(int count);
	/**
	 * This function is invoked if some single task finished successfully.
	 */
	void onSingleSuccess();
	
	/**
	 * This function is invoked if one single task failed.
	 */
	void onSingleFail();
	
	/**
	 * This function is invoked if all single tasks have done (finished in success or fail).
	 */
	void onAllComplete();
	
	/**
	 * this function is invoked if exception occurred
	 */
	void abandon();
}
