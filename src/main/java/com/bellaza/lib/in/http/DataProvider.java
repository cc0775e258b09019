/*
 * Contract the host app implements so the network module can ask it for per-request settings,
 * including proxy, common parameters, encryption switches and cookies, and for a hook that
 * rewrites raw responses per API.
 */
package com.bellaza.lib.in.http;

import java.util.Map;

public interface DataProvider {

    String getApiVersion();

    Map<String, Integer> getProxy();

    Map<String, String> getCommonParameters(String url);

    String getUASuffix();

    boolean isEncryptEnable();

    boolean isDecryptInitial();

    boolean isEncryptCommonParam();

    boolean isDebugMode();

    String getTimestampHost();

    String preProcessHttpResponse(String api, String response);

    Map<String, String> getCookies();
}
