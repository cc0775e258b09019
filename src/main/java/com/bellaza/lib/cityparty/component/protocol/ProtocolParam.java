/*
 * Base holder for parsed protocol parameters, carrying the scheme, host, path and callback fields.
 */
package com.bellaza.lib.cityparty.component.protocol;

public class ProtocolParam {

    public BaseProtocolParam baseProtocolParam;

    public ProtocolParam(BaseProtocolParam baseProtocolParam) {
        this.baseProtocolParam = baseProtocolParam;
    }
}
