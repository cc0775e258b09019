package com.bellaza.infashion.lib.http.core;

/**
 * Turns the raw status and body of a finished request into a result. Runs on the thread that
 * delivered the response.
 */
public interface ParseResponseProcessor {
	void parse(int statusCode, byte[] responseBody);
}
