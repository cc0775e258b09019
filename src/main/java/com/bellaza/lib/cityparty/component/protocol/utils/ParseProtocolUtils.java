/*
 * Splits a protocol string with Uri.parse into scheme, host, path and the callback query
 * parameter, all stored in a new BaseProtocolParam.
 */
package com.bellaza.lib.cityparty.component.protocol.utils;

import android.net.Uri;

import com.bellaza.lib.cityparty.component.protocol.BaseProtocolParam;

public class ParseProtocolUtils {

    public static BaseProtocolParam getBaseProtocolParame(String protocol){
        Uri uri = Uri.parse(protocol);

        BaseProtocolParam params = new BaseProtocolParam();

        params.scheme = uri.getScheme();
        params.host =  uri.getHost();
        params.path = uri.getPath();
        // Null when the protocol has no callback parameter.
        params.callback = uri.getQueryParameter("callback");

        return params;
    }

}
