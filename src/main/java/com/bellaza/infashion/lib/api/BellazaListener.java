/*
 * A callback for posted events; when it is the last listener called, its return value becomes the
 * result of postEvent.
 */
package com.bellaza.infashion.lib.api;

public interface BellazaListener {
	public int onEvent(BellazaEvent e, BellazaAPI a);
}
