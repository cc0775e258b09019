package com.bellaza.infashion.lib.api;

public class BellazaSignAPI {
	public BellazaSignAPI(BellazaAPI apiObject) {
	}
	
	/**
	 * jyapi is loaded by the static block in BellazaAPI, so that class must be initialised before
	 * this call binds.
	 */
	public native String SignCreate(String request_list, int type);
	
	public static void main(String[] args) {
		try {
			Class.forName(BellazaAPI.class.getName());
			BellazaSignAPI signAPI = new BellazaSignAPI(null);
			
			String input = new String("service.example");
			String output;
			output = signAPI.SignCreate(input, 0);
			System.out.println("sign of [" + input + "]: " + output);
		} catch(Exception ex){
			System.out.println("" + ex.toString());
		}
	}
}
