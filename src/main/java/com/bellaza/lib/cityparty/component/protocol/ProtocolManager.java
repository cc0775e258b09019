/*
 * Entry point that dispatches a protocol string to its host. execProtocol parses the string, and
 * for the inparty scheme looks up a host by the path, lets it parse its own parameters and run,
 * and starts the shared intent only if the host asks for it. The helper and its host table are
 * created on first use through one static instance.
 */
package com.bellaza.lib.cityparty.component.protocol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.in66.inchat.delegate.webview.H5AnalyzeUtils;
import com.bellaza.lib.cityparty.component.protocol.utils.ParseProtocolUtils;
import com.bellaza.lib.cityparty.delegate.prefs.LoginStatusUtil;

public class ProtocolManager {

    private ProtocolHostHelper mProtocolHostHelper;

    public static final String VOO_PROTOCOL_SCHEME = "inparty";

    /**
     * Created on the first getInstance call, whose constructor registers the host table.
     */
    private static ProtocolManager instance = null;

    private ProtocolManager() {
        this.mProtocolHostHelper = new ProtocolHostHelper();
        this.mProtocolHostHelper.registerHostClsNames();
    }

    private static ProtocolManager getInstance() {
        if (instance == null) {
            instance = new ProtocolManager();
        }
        return instance;
    }

    private static ProtocolHost createProtocolHost(String hostStr) {
        return ProtocolManager.getInstance().mProtocolHostHelper.createProtocolHost(hostStr);
    }

    private boolean useLoginDetect() {
        return true;
    }

    private boolean isLogin(Context context) {
        return LoginStatusUtil.isLogin(context.getApplicationContext());
    }

    /**
     * 外部调用的方法
     * @param context
     * @param protocol
     * @param from
     */
    public static void execProtocol(Context context, String protocol, String from) {
        if (TextUtils.isEmpty(protocol)) {
            return;
        }
        //解析数据
        BaseProtocolParam baseProtocolParam = ParseProtocolUtils.getBaseProtocolParame(protocol);
        // Any other scheme is ignored without error.
        if (VOO_PROTOCOL_SCHEME.equals(baseProtocolParam.scheme)) {
            Intent intent = new Intent();
            intent.putExtra("from", from);

            // 解析协议
            ProtocolHost protocolHost = createProtocolHost(baseProtocolParam.path);

            // The host is looked up by the path, e.g. "/component/share", and created fresh for
            // each call. Null means the path is unregistered or its class could not be created,
            // and both fall back to H5 handling of the raw protocol.
            if (protocolHost == null) {
                // 解析H5协议
                H5AnalyzeUtils.execProtocol(context, protocol);
            } else {
                // Hosts that read no parameters return null here, and their exec does not use it.
                ProtocolParam protocolParam = protocolHost.parseProtocolParam(protocol, baseProtocolParam);

                boolean startIntentActivity = protocolHost.exec(context, intent, protocolParam, protocol);

                if (startIntentActivity) {
                    // Starting an activity from a non-Activity context, such as the application
                    // context, needs FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    context.startActivity(intent);
                }
            }
        }
    }
}
