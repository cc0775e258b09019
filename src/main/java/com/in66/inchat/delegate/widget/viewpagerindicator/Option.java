/*
 * Holds an optional number: value() returns the stored number once set, or 0 while the option is
 * marked empty, including after setIsNone(true).
 */
package com.in66.inchat.delegate.widget.viewpagerindicator;

public class Option<T extends Number> {
	protected boolean isNone = true;
	protected T var;

	Option(T x) {
		var = x;
		isNone = false;
	}

	Option() {
		isNone = true;
	}

	public void set(T x) {
		var = x;
		isNone = false;
	}

	public void setIsNone(boolean x) {
		isNone = x;
	}

	public Number value() {
		return isNone ? 0 : var;
	}
}
