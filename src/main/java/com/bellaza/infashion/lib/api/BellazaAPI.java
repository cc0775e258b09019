package com.bellaza.infashion.lib.api;

public class BellazaAPI {
	static {
		// This runs before instance() can call Init, so Init finds its native code bound.
		System.loadLibrary("jyapi");
	}

	protected static BellazaAPI _apiObject = null;

	/**
	 * get a instance of BellazaAPI
	 * 
	 * @return instance
	 */
	public static synchronized BellazaAPI instance() {
		// Init runs once, right after the first instance is stored. Later calls return the same
		// object.
		if (_apiObject == null) {
			_apiObject = new BellazaAPI();
			Init();
		}
		return _apiObject;
	}

	/**
	 * sub-function 1. sign api
	 */
	public BellazaSignAPI signAPI = new BellazaSignAPI(this);

	public BellazaSignAPI sign() {
		return signAPI;
	}

	/**
	 * sub-function 2. event api
	 */
	public BellazaEventAPI eventAPI = new BellazaEventAPI(this);

	public BellazaEventAPI event() {
		return eventAPI;
	}
	
	/**
	 * sub-function 3. encrypt api
	 */
	public BellazaEncryptAPI encryptAPI = new BellazaEncryptAPI(this);

	static native int Init();
}
