package com.bellaza.infashion.lib.busevent;

/**
 * Bus event for response code 10003: the server ended this login. Carries the api that got it.
 */
public class BeKickedOutByServerEvent {
	public String api;

	public BeKickedOutByServerEvent(String api) {
		this.api = api;
	}
}
