/*
 * Carries one event's name, parameter, type and service as strings, decoded from byte arrays with
 * the platform default charset.
 */
package com.bellaza.infashion.lib.api;

import java.io.Serializable;

public class BellazaEvent implements Serializable {

	/**
	 * A null array makes new String throw NullPointerException, so every argument must be
	 * non-null.
	 */
	public BellazaEvent(byte[] event, byte[] param,byte[] type,byte[] service) {
		_event = new String(event);
		_param = new String(param);
		_type = new String(type);
		_service = new String(service);
	}

	protected String _event;
	protected String _param;
	protected String _type;
	protected String _service;

	public String getEvent() {
		return _event;
	}

	public String getParam() {
		return _param;
	}
	public String getType(){
		return _type;
	}
	public String getService(){
		return _service;
	}

	public static void main(String[] args) {
	}
}
