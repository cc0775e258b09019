/*
 * Host-supplied accessors: strings, flags, a double array, and a hook that takes a URL and
 * response text and returns text.
 */
package com.bellaza.infashion.lib.http;

public interface DataProvider {
    String getGender();

    String getApiVersion();

    boolean isDebugMode();

    boolean isEncryptEnable();

    boolean isDecryptInitial();

    String getToken();

    String getAuth();

    double[] getGps();

    String getTimestampHost();

    String preProcessHttpResponse(String url, String strResult);
}
