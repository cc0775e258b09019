/*
 * Abstract record-and-report contract: T is the type getSpStore returns, D the type save accepts
 * and getErrorData returns.
 */
package com.bellaza.infashion.imagefilter.util;

public abstract class FrameRateStat<T,D> {
	
	
	public abstract void record(String key, String value);
	
	public abstract void report();
	
	protected abstract boolean isReportNeeded();
	
	protected abstract boolean save(D data);
	
	protected abstract boolean clean();
	
	protected abstract T getSpStore();
	
	protected abstract D getErrorData();

}
