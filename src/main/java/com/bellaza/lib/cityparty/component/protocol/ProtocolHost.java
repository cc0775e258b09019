/*
 * One protocol action: parseProtocolParam turns the raw string into parameters, then exec acts and
 * returns whether the caller starts the intent.
 */
package com.bellaza.lib.cityparty.component.protocol;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

@Keep
public interface ProtocolHost {

    boolean exec(Context context, Intent intent, ProtocolParam protocolParam, String protocol);

    ProtocolParam parseProtocolParam(String protocol, BaseProtocolParam baseProtocolParam);
}
