/*
 * Answers questions about device connectivity through Android system services: whether a network
 * is connected, a name for the current network type, the operator's MCC and MNC, and the connected
 * Wi-Fi's BSSID and SSID. Each public method first passes its Context through ensureContext, so
 * callers may pass null or an Activity and the lookups run on an application-level context.
 * isNetworkConnected and getwtf catch exceptions and report false or empty strings instead.
 */
package com.in66.inchat.delegate.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.in66.inchat.lib.base.BaseApplication;

public class HttpUtils {

    public static final int NETWORKTYPE_INVALID = 0;
    public static final int NETWORKTYPE_WAP = 1;
    public static final int NETWORKTYPE_2G = 2;
    public static final int NETWORKTYPE_3G = 3;
    public static final int NETWORKTYPE_WIFI = 4;
    public static final String NETWORKTYPE_WIFI_STRING = "WIFI";

    /**
     * Null falls back to the BaseApplication singleton, an Application is used as is, and any
     * other Context is swapped for its application context so the service lookups never run on an
     * Activity.
     */
    private static Context ensureContext(Context context) {
        if (context == null) {
            return BaseApplication.getInstance();
        }
        if (context instanceof Application) {
            return context;
        }
        return context.getApplicationContext();
    }

    /**
     * 检测网络连接是否正常
     *
     * @return true 正常，false 异常
     */
    public static boolean isNetworkConnected(Context context) {
        Context appContext = ensureContext(context);
        if (appContext != null) {
            ConnectivityManager mConnectivityManager = null;
            NetworkInfo mNetworkInfo = null;
            try {
                mConnectivityManager = (ConnectivityManager) appContext
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    // Reports connection state. An available network that is not yet connected
                    // returns false.
                    return mNetworkInfo.isConnected();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when no context is available, there is no active network, or the lookup threw.
        return false;
    }

    /**
     * 获取当前网络类型
     *
     * @param context
     * @return "none"：没有网络，"WIFI"：WIFI网络，其他为移动网络类型名称
     */
    public static String getCurrentNetType(Context context) {
        Context appContext = ensureContext(context);
        // Stays "none" when there is no active network or it is not connected, so a network that
        // is still connecting reports "none".
        String netType = "none";
        ConnectivityManager connManager = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isConnected()) {
            return netType;
        }

        // WIFI
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            // Chosen when the Wi-Fi NetworkInfo is CONNECTED; otherwise the mobile radio type
            // below names the result.
            netType = "WIFI";
        } else {
            TelephonyManager tm = (TelephonyManager) appContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Maps the radio technology from TelephonyManager to its constant's name, e.g.
            // NETWORK_TYPE_LTE gives "LTE"; any code not listed falls to "UNKNOWN".
            switch (tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    netType = "1xRTT";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    netType = "CDMA";
                    break;

                case TelephonyManager.NETWORK_TYPE_EDGE:
                    netType = "EDGE";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    netType = "EVDO_0";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    netType = "EVDO_A";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    netType = "GPRS";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    netType = "HSDPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    netType = "HSPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    netType = "HSUPA";
                    break;

                case TelephonyManager.NETWORK_TYPE_UMTS:
                    netType = "UMTS";
                    break;

                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    netType = "EHRPD";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    netType = "EVDO_B";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netType = "IDEN";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    // 4g
                    netType = "LTE";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    netType = "HSPAP";
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    netType = "UNKNOWN";
                    break;
                default:
                    netType = "UNKNOWN";
                    break;
            }

        }
        return netType;
    }

    /**
     * 获取网络运营商
     *
     * @return "MCC,MNC"，无法获取时为空字符串
     */
    public static String getMoreInfo(Context context) {
        TelephonyManager telManager = (TelephonyManager) ensureContext(context)
                .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telManager.getNetworkOperator();
        String MCCMNC = "";
        // The operator string is split after its first three characters, so "12345" gives
        // "123,45"; a null or empty operator yields "".
        if (!TextUtils.isEmpty(operator)) {
            String mcc = operator.substring(0, 3);
            String mnc = operator.substring(3);
            MCCMNC = mcc + "," + mnc;
        }

        return MCCMNC;
    }

    /**
     * @param context
     * @return [0] == {BSSID}, [1] == {SSID}
     */
    public static String[] getwtf(Context context) {

        Context appContext = ensureContext(context);

        // Index 0 holds the BSSID and index 1 the SSID.
        String[] tmp = new String[2];
        try {
            ConnectivityManager connManger = (ConnectivityManager) appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // If the connectivity service is null, both entries stay null instead of becoming
            // empty strings.
            if (connManger != null) {
                WifiInfo info = null;
                WifiManager wifimg = null;
                wifimg = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                info = wifimg == null ? null : wifimg.getConnectionInfo();
                String SSID = null;
                String BSSID = null;
                if (info != null) {
                    info.getMacAddress();
                    SSID = info.getSSID();
                    BSSID = info.getBSSID();
                }
                // A null BSSID is replaced by "" so index 0 is never null on the normal path.
                tmp[0] = BSSID;
                if (BSSID == null) {
                    tmp[0] = "";
                }
                // Double quotes are stripped from the SSID, so an SSID reported as home wrapped in
                // quotes comes back as plain home.
                tmp[1] = SSID.replace("\"", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including from the service lookups, resets both entries to empty
            // strings.
            tmp[0] = "";
            tmp[1] = "";
        }

        return tmp;
    }


}
