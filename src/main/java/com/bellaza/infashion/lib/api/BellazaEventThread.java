/*
 * A thread that holds connection settings set by BellazaEventAPI before start, with the client
 * type fixed to "android". In run it renames itself after the uid and calls the native do_start
 * with those settings, and it ends when do_start returns. The values set before Thread.start are
 * visible to run, because start orders the two.
 */
package com.bellaza.infashion.lib.api;

class BellazaEventThread extends Thread {
	String _uid;
	String _auth;
	String _mc_ip;
	String _mc_port;
	String _mc_https_port;
	String _client_type;
	String _client_version;
	String _client_path;
	String _token;
	BellazaEventAPI _eventAPI;

	public BellazaEventThread(BellazaEventAPI eventAPI) {
		super();
		_eventAPI = eventAPI;
		_uid = null;
		_auth = null;
		_mc_ip = null;
		_mc_port = null;
		_mc_https_port = null;
		_client_version = null;
		_client_type = new String("android");
		_client_path = null;
		_token = null;

		setName("BellazaEventThread:INIT");
	}

	void setUid(String uid) {
		_uid = uid;
	}

	void setAuth(String auth) {
		_auth = auth;
	}

	void setMC(String ip, String port, String https_port) {
		_mc_ip = ip;
		_mc_port = port;
		_mc_https_port = https_port;
	}

	void setVersion(String version) {
		_client_version = version;
	}
	void setPath(String path){
		_client_path=path;
	}
	
	void setToken(String token){
		_token=token;
	}
	@Override
	public void run() {
		if (_eventAPI != null) {
			// If uid or auth was never set, run returns at once without connecting.
			if (_uid != null && _auth != null) {
				setName("BellazaEventThread:" + _uid);
				_eventAPI.do_start(_uid, _auth, _mc_ip, _mc_port, _mc_https_port,
						_client_version, _client_type, _client_path, _token);
			}
		}
	}

}
