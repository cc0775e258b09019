/*
 * Handles the logout path by calling LoginOutUtil.out with an empty string and the normal logout
 * mode. It reads no parameters, so parseProtocolParam returns null, and exec returns false so the
 * manager starts no activity.
 */
package com.bellaza.lib.cityparty.component.protocol.host;

import android.content.Context;
import android.content.Intent;

import com.bellaza.lib.cityparty.component.protocol.BaseProtocolParam;
import com.bellaza.lib.cityparty.component.protocol.ProtocolHost;
import com.bellaza.lib.cityparty.component.protocol.ProtocolParam;
import com.bellaza.lib.cityparty.delegate.utils.LoginOutUtil;

public class LogOutHost implements ProtocolHost {

    @Override
    public boolean exec(Context context, Intent intent, ProtocolParam protocolParam, String protocol) {
        LoginOutUtil.out(context, "", LoginOutUtil.LOGIN_OUT_NORMAL);
        return false;
    }

    @Override
    public ProtocolParam parseProtocolParam(String protocol, BaseProtocolParam baseProtocolParam) {
        return null;
    }
}
