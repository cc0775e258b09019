/*
 * A listener that prints an event's four fields to standard output and returns -5.
 */
package com.bellaza.infashion.lib.api;

public class BellazaIgnoreListener implements BellazaListener {

	@Override
	public int onEvent(BellazaEvent e, BellazaAPI a) {
		System.out.println("Ignore BellazaEvent: " + e.getEvent() + ", Params: "
				+ e.getParam() + ", type"
				+ e.getType() + ", service" + e.getService());
		return -5;
	}

}
