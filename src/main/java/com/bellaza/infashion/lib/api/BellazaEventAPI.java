/*
 * Runs one background event connection and routes its events to listeners. start checks its inputs
 * and launches a BellazaEventThread, which calls the native do_start. stop calls do_stop, waits
 * for the thread and then drops every listener. sendMessage and getStatus reach native code only
 * while a thread exists. They lock on that thread object, as stop does, so none of them runs while
 * another holds it.
 */
package com.bellaza.infashion.lib.api;

import android.text.TextUtils;

public class BellazaEventAPI {
	public static String EV_PUSH_MESSAGE = "EV0_PUSH_MESSAGE";
	public static String EV_PUSH_COMMAND = "EV0_PUSH_COMMAND";

	public BellazaEventAPI(BellazaAPI apiObject) {
		_apiObject = apiObject;
		_eventMgr = new BellazaEventManager(apiObject);
		_eventThread = null;
	}

	protected BellazaEventManager _eventMgr;
	protected BellazaAPI _apiObject;

	protected BellazaEventThread _eventThread;
	
	private boolean checkValid(String s) {
		return !TextUtils.isEmpty(s);
	}

	public synchronized int start(String uid, String auth, String ip, String port,
			String https_port, String version, String path, String token) {
		int ret =-1;
		// Every argument must be non-empty, except that one of port and https_port may be empty
		// but not both; port "" with https_port "443" passes.
		if (checkValid(uid)  &&  checkValid(auth) && checkValid(ip) &&
				(checkValid(port) || checkValid(https_port)) && checkValid(version) && checkValid(path) && checkValid(token)) {
			// A start made while a thread already exists changes nothing, yet still returns 0.
			if (_eventThread == null) {
				_eventThread = new BellazaEventThread(this);
				_eventThread.setUid(uid);
				_eventThread.setAuth(auth);
				_eventThread.setMC(ip, port, https_port);
				_eventThread.setVersion(version);
				_eventThread.setPath(path);
				_eventThread.setToken(token);
				_eventThread.start();
			}
			ret = 0;
		}
		return ret;
	}

	public int stop() {
		try {
			// The field is read once into a local so that the null check and the lock use the same
			// object even if another call clears the field.
			BellazaEventThread thread = _eventThread;
			if (thread != null) {
				synchronized (thread) {
					// Checked again under the lock because a concurrent stop may already have
					// cleared it.
					if (_eventThread != null) {
						do_stop();
						// Waits at most 5000 ms; the field is cleared whether or not the thread
						// has finished.
						_eventThread.join(5000); // timeout 5000
						_eventThread = null;
						// Removes listeners for every event, so callers must add them again after
						// a later start.
						_eventMgr.removeAllEventListener();
					}
				}
			}
			return 0;
		} catch (InterruptedException e) {
			return -1;
		}
	}

	public void addEventListener(String event, BellazaListener listener) {
		_eventMgr.addEventListener(event, listener);
	}

	public void removeEventListener(String event, BellazaListener listener) {
		_eventMgr.removeEventListener(event, listener);
	}

	public int sendMessage(String type, String message, String service) {
		int ret = -1;
		BellazaEventThread thread = _eventThread;
		if (thread != null) {
			synchronized (thread) {
				if (_eventThread != null) {
					// ret stays -1 when no thread is running.
					ret = send_message(type, message, service);
				}
			}
		}
		return ret;
	}

	public int getStatus() {
		int ret = -1;
		BellazaEventThread thread = _eventThread;
		if (thread != null) {
			synchronized (thread) {
				if (_eventThread != null) {
					ret = get_status();
				}
			}
		}
		return ret;
	}

	protected native int do_start(String uid, String auth, String ip,
			String port, String https_port, String version,
			String client_type, String path, String token);

	protected native int do_stop();

	protected native int send_message(String type, String message,String service);

	protected native int get_status();


}
