/*
 * Maps protocol paths to host class names and builds host objects from them by reflection.
 * registerHostClsNames fills the table and must run before createProtocolHost, which otherwise
 * reads a null map; ProtocolManager calls it in its constructor. Each lookup creates a fresh host
 * instance, so no host state carries over between protocol calls.
 */
package com.bellaza.lib.cityparty.component.protocol;

import android.text.TextUtils;
import android.util.Log;

import com.bellaza.lib.cityparty.component.protocol.host.LogOutHost;
import com.bellaza.lib.cityparty.component.protocol.host.MainTabHost;
import com.bellaza.lib.cityparty.component.protocol.host.MapNaviHost;
import com.bellaza.lib.cityparty.component.protocol.host.PayHost;
import com.bellaza.lib.cityparty.component.protocol.host.PeelRefreshHost;
import com.bellaza.lib.cityparty.component.protocol.host.ShareHost;
import com.bellaza.lib.cityparty.component.protocol.host.UdidFetchHost;

import java.util.HashMap;

class ProtocolHostHelper {

    private static final String TAG = "ProtocolHostHelper";

    /**
     * Keyed by the protocol path exactly as parsed, such as "/component/pay"; values are fully
     * qualified class names, and putting the same key twice keeps only the later one.
     */
    private HashMap<String, String> mHostConfig;

    //protocol配置
    public void registerHostClsNames() {
        mHostConfig = new HashMap<String, String>();
        mHostConfig.put("/component/share", ShareHost.class.getName());
        mHostConfig.put("/usercenter/logout", LogOutHost.class.getName());
        mHostConfig.put("/component/pay", PayHost.class.getName());
        mHostConfig.put("/map/routeplan", MapNaviHost.class.getName());
        mHostConfig.put("/component/get_udid", UdidFetchHost.class.getName());
        mHostConfig.put("/peel/refresh", PeelRefreshHost.class.getName());
        mHostConfig.put("/main/tab", MainTabHost.class.getName());
    }

    private String getHostClsName(String hostName) {
        return mHostConfig.get(hostName);
    }

    //根据传递过来的第一级目录名字为key去找真实的ProtocolHost的实现类
    public ProtocolHost createProtocolHost(String hostStr) {
        Class cls = null;
        try {
            // An unregistered path logs an error and yields null, which the manager treats as an
            // H5 protocol.
            String hostClsName = getHostClsName(hostStr);
            if (TextUtils.isEmpty(hostClsName)) {
                Log.e(TAG, "请注册host的类名称");
                return null;
            }
            cls = Class.forName(hostClsName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        ProtocolHost protocolHost = null;
        // The registered class needs a public no-argument constructor; instantiation or access
        // failures are printed and null is returned. It must also implement ProtocolHost for the
        // cast to succeed.
        try {
            //此处是用了ProtocolHost的子类 那里配置了，就使用哪个子类，而不是ProtocolHost
            protocolHost = (ProtocolHost) cls.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return protocolHost;
    }
}
