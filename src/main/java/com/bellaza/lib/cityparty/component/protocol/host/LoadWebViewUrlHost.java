/*
 * Forwards the url query parameter of a protocol string to an open CityPartyWebViewActivity.
 * parseProtocolParam runs first and builds a LoadWebViewHostParam that holds the parsed url. exec
 * then casts the param back to that type and posts a WebViewLoadUrlEvent on the default EventBus.
 */
package com.bellaza.lib.cityparty.component.protocol.host;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.in66.inchat.lib.base.BaseApplication;
import com.bellaza.lib.cityparty.component.protocol.BaseProtocolParam;
import com.bellaza.lib.cityparty.component.protocol.ProtocolHost;
import com.bellaza.lib.cityparty.component.protocol.ProtocolParam;
import com.bellaza.lib.cityparty.component.webview.CityPartyWebViewActivity;
import com.bellaza.lib.cityparty.event.webview.WebViewLoadUrlEvent;

import org.greenrobot.eventbus.EventBus;

public class LoadWebViewUrlHost implements ProtocolHost{
    public static String PROTOCOL="inparty://component/loadwebviewur";
    @Override
    public boolean exec(Context context, Intent intent, ProtocolParam param, String protocol) {
        // The event is posted only when the activity exists; otherwise the url is dropped.
        if (BaseApplication.getInstance().isActivityExist(CityPartyWebViewActivity.class.getName())){
            // The cast assumes param came from this host's parseProtocolParam; any other
            // ProtocolParam throws ClassCastException.
            LoadWebViewHostParam webViewHostParam= (LoadWebViewHostParam) param;
            EventBus.getDefault().post(new WebViewLoadUrlEvent(webViewHostParam.url));
        }
        return false;
    }

    @Override
    public ProtocolParam parseProtocolParam(String protocol, BaseProtocolParam parameter) {
        LoadWebViewHostParam loadWebViewHostParam=new LoadWebViewHostParam(parameter);
        loadWebViewHostParam.parseParam(protocol);
        return loadWebViewHostParam;
    }
    class LoadWebViewHostParam extends ProtocolParam{
        public LoadWebViewHostParam(BaseProtocolParam parameter) {
            super(parameter);
        }
        String url;
        void parseParam(String protocol){
            Uri uri=Uri.parse(protocol);
            // getQueryParameter returns null when url is absent, so the event may carry null.
            url=uri.getQueryParameter("url");
        }
    }
}
