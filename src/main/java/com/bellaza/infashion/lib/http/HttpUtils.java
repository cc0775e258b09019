/*
 * Answers network questions by querying Android system services through an application context. It
 * reports whether any network is connected, a label for the current connection type, the carrier
 * operator code split into two parts, and the BSSID and SSID of the current Wi-Fi link. Each
 * public method first passes its Context through ensureContext, so the services come from the
 * application context rather than from an Activity. The methods share no state and can be called
 * in any order.
 */
package com.bellaza.infashion.lib.http;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * @Description: 网络相关辅助类
 */
public class HttpUtils {
    /**
     * Integer codes for network categories, from 0 for no usable network up to 4 for Wi-Fi.
     */
    public static final int NETWORKTYPE_INVALID = 0;
    public static final int NETWORKTYPE_WAP = 1;
    public static final int NETWORKTYPE_2G = 2;
    public static final int NETWORKTYPE_3G = 3;
    public static final int NETWORKTYPE_WIFI = 4;
    /**
     * Equal to the label getCurrentNetType returns for a connected Wi-Fi network.
     */
    public static final String NETWORKTYPE_WIFI_STRING = "WIFI";

    /**
     * Any context that is not an Application is swapped for its application context, so the system
     * services are not tied to a short-lived Activity. An Application is returned as it is, and a
     * null context throws NullPointerException.
     */
    private static Context ensureContext(Context context) {
        return !(context instanceof Application) ? context.getApplicationContext() : context;
    }

    /**
     * 判断网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        Context ctx = ensureContext(context);
        if (ctx != null) {
            try {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when there is no default network, and that
                // case falls through to false.
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    // A network that is up but still connecting does not count as connected.
                    return mNetworkInfo.isConnected();
                }
            } catch (Exception e) {
                // Any failure while querying, such as a missing network-state permission, is
                // logged and treated as not connected.
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 获取当前网络类型
     *
     * @param context
     * @return
     */
    public static String getCurrentNetType(Context context) {
        Context ctx = ensureContext(context);
        String type;
        // The Wi-Fi entry and the active network are both fetched first. The active network
        // decides between connected and "none", and the Wi-Fi state decides between Wi-Fi and
        // cellular.
        ConnectivityManager connectMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
        // "none" is returned when there is no active network or it is not yet connected. Unlike
        // isNetworkConnected, exceptions are not caught here.
        if (netInfo == null || !netInfo.isConnected()) {
            type = "none";
        } else {
            // A connected Wi-Fi network is reported as "WIFI". Otherwise the connection is treated
            // as cellular and named from TelephonyManager.
            if (wifiNetInfo != null && wifiNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                // wifi
                type = "WIFI";
            } else {
                // cellular
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                // The radio technology code from TelephonyManager is mapped to a fixed name. Codes
                // 1 through 15 each have a label, and any other value, including 0, gives
                // "UNKNOWN". For example, a code of 13 returns "LTE".
                switch (tm.getNetworkType()) {
                    case 1:
                        type = "GPRS";
                        break;
                    case 2:
                        type = "EDGE";
                        break;
                    case 3:
                        type = "UMTS";
                        break;
                    case 4:
                        type = "CDMA";
                        break;
                    case 5:
                        type = "EVDO_0";
                        break;
                    case 6:
                        type = "EVDO_A";
                        break;
                    case 7:
                        type = "1xRTT";
                        break;
                    case 8:
                        type = "HSDPA";
                        break;
                    case 9:
                        type = "HSUPA";
                        break;
                    case 10:
                        type = "HSPA";
                        break;
                    case 11:
                        type = "IDEN";
                        break;
                    case 12:
                        type = "EVDO_B";
                        break;
                    case 13:
                        type = "LTE";
                        break;
                    case 14:
                        type = "EHRPD";
                        break;
                    case 15:
                        type = "HSPAP";
                        break;
                    default:
                        type = "UNKNOWN";
                }
            }
        }
        return type;
    }

    /**
     * 通过TelephonyManager获取运营商mcc/mnc
     * @param context
     * @return
     */
    public static String getMoreInfo(Context context) {
        // getNetworkOperator gives the operator as a digit string whose first three characters are
        // the mobile country code.
        TelephonyManager telManager = (TelephonyManager) ensureContext(context).getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = telManager.getNetworkOperator();
        String mcc = "";
        // An empty or null operator string yields "". Otherwise the first three characters and the
        // remainder are joined with a comma, so "31026" becomes "310,26".
        if (!TextUtils.isEmpty(networkOperator)) {
            mcc = networkOperator.substring(0, 3);
            String mnc = networkOperator.substring(3);
            mcc = mcc + "," + mnc;
        }
        return mcc;
    }

    /**
     * 获取当前连接WiFi的BSSID和SSID
     * @return
     */
    public static String[] getwtf(Context context) {
        Context ctx = ensureContext(context);
        // Slot 0 receives the access point BSSID and slot 1 the SSID. On any exception both slots
        // are set to empty strings.
        String[] net = new String[2];
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                String mac = null;
                String cellid = null;
                WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);

                WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    mac = wifiInfo.getMacAddress();
                    cellid = wifiInfo.getSSID();
                    // Only the BSSID remains in mac, because it is assigned last and replaces the
                    // MAC address read above.
                    mac = wifiInfo.getBSSID();
                }
                net[0] = mac;
                // A missing BSSID is stored as an empty string rather than null.
                if (mac == null) {
                    net[0] = "";
                }

                // getSSID wraps a UTF-8 network name in double quotes, so the quotes are stripped,
                // and "\"Home\"" becomes "Home". If no WifiInfo was obtained, cellid is still
                // null, and the exception sends control to the catch block that blanks both slots.
                net[1] = cellid.replace("\"", "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            net[0] = "";
            net[1] = "";
        }
        return net;
    }

}
