/*
 * Maps each event name to a list of listeners and sends each posted event to the listeners
 * registered under its name. The table lock guards lookups and insertions, and each list has its
 * own lock for changes. postEvent copies the list under that lock and then calls the listeners
 * outside any lock, so a listener may add or remove listeners during dispatch without deadlock.
 */
package com.bellaza.infashion.lib.api;

import java.util.HashMap;
import java.util.LinkedList;

public class BellazaEventManager  {

	protected HashMap<String, LinkedList<BellazaListener>> _listenerTable;
	
	protected BellazaAPI _bellazaAPI;

	BellazaEventManager(BellazaAPI bellazaAPI) {
		_listenerTable = new HashMap<String, LinkedList<BellazaListener>>();
		_bellazaAPI = bellazaAPI;
	}
	

	public void addEventListener(String event, BellazaListener listener) {
		LinkedList<BellazaListener> listener_list = null;
		synchronized (_listenerTable) {
			listener_list = _listenerTable.get(event);
			// A list is created the first time a listener registers for its event name.
			if (listener_list == null) {
				listener_list = new LinkedList<BellazaListener>();
				_listenerTable.put(event, listener_list);
			}
		}
		// Duplicates are kept, so a listener added twice is called twice for each event.
		synchronized (listener_list) {
			listener_list.add(listener);
		}
	}

	public void removeEventListener(String event, BellazaListener listener) {
		LinkedList<BellazaListener> listener_list = null;
		synchronized (_listenerTable) {
			listener_list = _listenerTable.get(event);
		}
		if (listener_list != null) {
			synchronized (listener_list) {
				// Loops until remove returns false, which removes every registration of the
				// listener.
				while (listener_list.remove(listener))
					;
			}
		}
	}
	
	public void removeAllEventListener() {
		synchronized (_listenerTable) {
			// Lists already copied by a postEvent in progress are still sent to.
			_listenerTable.clear();
		}
	}

	public int postEvent(byte[] event, byte[] param,byte[] type,byte[] service) {
		return postEvent(new BellazaEvent(event, param,type,service));
	}
	


	public int postEvent(BellazaEvent event) {
		// Stays -10 when no listener is registered; otherwise the result is the return value of
		// the last listener called.
		int ret = -10;
		LinkedList<BellazaListener> listener_list = null;
		synchronized (_listenerTable) {
			listener_list = _listenerTable.get(event.getEvent());
		}
		if (listener_list != null) {
			LinkedList<BellazaListener> listeners;
			synchronized (listener_list) {
				listeners = new LinkedList<BellazaListener>(listener_list);
			}
			for (BellazaListener listener : listeners) {
				ret = listener.onEvent(event, _bellazaAPI);
			}
		}
		return ret;
	}

}
