/*
 * Empty event object with no fields; only its type carries meaning.
 */
package com.bellaza.lib.cityparty.delegate.bean;

public class MainExitEvent {
	public MainExitEvent(){
		super();
	}
}
