/*
 * Opens the main screen, optionally selecting a tab. exec removes a package-like prefix from the
 * protocol, parses the rest with InchatProtocolUtil, reads its index parameter and starts the main
 * activity itself, returning false so the manager's intent is never started.
 */
package com.bellaza.lib.cityparty.component.protocol.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.in66.inchat.delegate.webview.InchatProtocolParameters;
import com.in66.inchat.delegate.webview.InchatProtocolUtil;
import com.in66.inchat.lib.config.InConfig;
import com.bellaza.lib.cityparty.component.protocol.BaseProtocolParam;
import com.bellaza.lib.cityparty.component.protocol.ProtocolHost;
import com.bellaza.lib.cityparty.component.protocol.ProtocolParam;

public class MainTabHost implements ProtocolHost {

    /**
     * Stays -1 unless a numeric index is parsed; since a fresh host is made per call, it starts at
     * -1 each time.
     */
    private int index = -1;

    @Override
    public boolean exec(Context context, Intent intent, ProtocolParam protocolParam, String protocol) {

        //去掉协议头后按inchat协议解析
        String originalStr = protocol.replace("com.in66.cityparty/", "");
        InchatProtocolUtil iu = new InchatProtocolUtil();
        InchatProtocolParameters params = iu.parseAll(originalStr);

        InchatProtocolParameters.Param param = params.params;
        if (param != null && !TextUtils.isEmpty(param.index)) {
            try {
                // For example index "2" selects tab 2, while "abc" throws and resets to -1, so no
                // tab extra is sent.
                index = Integer.valueOf(param.index);
            } catch (Exception e) {
                index = -1;
            }
        }

        // 跳转首页，index为要选中的tab
        Intent mainIntent = new Intent();
        // The manager's intent is not used; this host builds and starts its own, adding NEW_TASK
        // for non-Activity contexts.
        mainIntent.setClass(context, InConfig.InActivity.MAIN2.getActivityClass());
        if (index != -1) {
            mainIntent.putExtra("main_tab_selected", index);
        }
        if (!(context instanceof Activity)) {
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(mainIntent);
        return false;
    }

    @Override
    public ProtocolParam parseProtocolParam(String protocol, BaseProtocolParam baseProtocolParam) {
        return null;
    }
}
