package com.bellaza.lib.cityparty.component.protocol.host;

import android.content.Context;
import android.content.Intent;

import com.bellaza.lib.cityparty.component.protocol.BaseProtocolParam;
import com.bellaza.lib.cityparty.component.protocol.ProtocolHost;
import com.bellaza.lib.cityparty.component.protocol.ProtocolParam;
import com.bellaza.lib.cityparty.event.peel.PeelRefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles /peel/refresh by broadcasting PeelRefreshEvent. No parameters are parsed and nothing is
 * started.
 */
public class PeelRefreshHost implements ProtocolHost {

    @Override
    public boolean exec(Context context, Intent intent, ProtocolParam protocolParam, String protocol) {
        EventBus.getDefault().post(new PeelRefreshEvent());
        return false;
    }

    @Override
    public ProtocolParam parseProtocolParam(String protocol, BaseProtocolParam baseProtocolParam) {
        return null;
    }
}
