/*
 * Static helpers that read device and network attributes: OS version, model, brand, Android ID,
 * IMEI, an IMSI-based carrier label, connection type and Wi-Fi details. Several getters store
 * their first usable result in a static field and return it on later calls. Empty or null results
 * are recomputed on the next call. getOS, getOSV, getMacAndIp and getTelIMSI query every time.
 * Nothing is synchronized, so concurrent first calls may each compute the value.
 */
package com.bellaza.infashion.lib.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceParamUtils {

    private static String os;

    private static String osv;

    private static String imei;
    public static String cell;

    private static String aid;
    private static String wma;
    private static String device;

    private static String brand;
    private static String carrie;
    private static String conn;
    private static String ua;

    private static final String UN_VALID = "000000000000000";

    public static String getOS() {
        os = "android";
        return os;
    }

    public static String getOSV() {
        // Recomputed on every call, unlike the cached getters below.
        osv = "" + Build.VERSION.RELEASE;
        return osv;
    }

    /**
     * 获取Imei
     */
    public static String getIMEI(Context context) {
        // A non-null IMEI, even an empty one, is cached. A null result is retried on the next
        // call, and any Throwable from the lookup returns an empty string without caching.
        try {
            if (imei != null) {
                return imei;
            } else {
                TelephonyManager TelephonyMgr =
                        (TelephonyManager) context.getApplicationContext()
                                .getSystemService(Context.TELEPHONY_SERVICE);

                imei = TelephonyMgr.getDeviceId();
                return imei;
            }
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getAID(Context context) {
        // Cached only when non-empty. A failed lookup is swallowed and the previous value,
        // possibly null, is returned.
        if (!TextUtils.isEmpty(aid)) {
            return aid;
        } else {
            try {
                aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable e) {
            }
        }

        return aid;
    }

    /**
     * 获取IP 或者MAC地址
     */
    public static String[] getMacAndIp(Context context) {
        String netip = "";
        String netMac = "";
        String ssid = "";
        // The three slots are the BSSID, the SSID without quotes, and the IP address as the
        // decimal string of its int value rather than dotted form. If ConnectivityManager is
        // unavailable, all three stay null. Any exception sets all three to empty strings.
        String[] infos = new String[3];
        try {
            ConnectivityManager connManger = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManger != null) {
                WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = (wifiMgr == null) ? null : wifiMgr.getConnectionInfo();
                if (info != null) {
                    ssid = info.getSSID();
                    netMac = info.getBSSID();
                    netip = Integer.toString(info.getIpAddress());
                }
                infos[0] = netMac;
                if (netMac == null) {
                    infos[0] = "";
                }
                // Strips every double quote, so a quoted SSID such as "net" becomes net.
                infos[1] = ssid.replace("\"", "");
                infos[2] = netip;
            }
        } catch (Exception e) {
            e.printStackTrace();
            infos[0] = "";
            infos[1] = "";
            infos[2] = "";
        }
        return infos;
    }

    // 获取型号
    public static String getDEVICE() {
        if (!TextUtils.isEmpty(device)) {
            return device;
        } else {
            // URL-encoded as UTF-8 before caching, so a model such as My Phone is stored as
            // My+Phone.
            device = android.os.Build.MODEL;
            try {
                device = URLEncoder.encode(device, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return device;
    }

    // 获取品牌
    public static String getBrand() {
        if (!TextUtils.isEmpty(brand)) {
            return brand;
        } else {
            // Encoded the same way as the model.
            brand = android.os.Build.BRAND;
            try {
                brand = URLEncoder.encode(brand, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return brand;
    }


    public static String getCONN(Context context) {
        // The empty branch only skips the lookup when a value is already cached. WIFI yields just
        // the type. Any other type is joined with HttpUtils.getMoreInfo, giving type,info. An
        // exception leaves conn unchanged.
        if (!TextUtils.isEmpty(conn)) {
        } else {
            try {
                String networkType = HttpUtils.getCurrentNetType(context);

                if (!"WIFI".equals(networkType)) {
                    String MCCMNC = HttpUtils.getMoreInfo(context);
                    conn = (networkType + "," + MCCMNC);
                } else {
                    conn = (networkType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return conn;
    }

    public static String getCARRIE(Context context) {
        if (!TextUtils.isEmpty(carrie)) {
            return carrie;
        } else {
            String IMSI = getTelIMSI(context);

            // An empty IMSI, or one equal to UN_VALID, yields an empty label.
            if (TextUtils.isEmpty(IMSI) || UN_VALID.equals(IMSI)) {
                carrie = "";
                return carrie;
            }

            // Known IMSI prefixes each map to a fixed label. The empty label stored for unknown
            // prefixes counts as uncached, so the lookup repeats on the next call.
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")
                    || IMSI.startsWith("46007")) {
                carrie = "移动";
                return carrie;
            }

            if (IMSI.startsWith("46001")) {
                carrie = "联通";
                return carrie;
            }

            if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
                carrie = "电信";
                return carrie;
            }

            if (IMSI.startsWith("46020")) {
                carrie = "铁通";
                return carrie;
            }

            carrie = "";
            return carrie;
        }
    }

    /**
     * 获取手机的IMSI
     */
    public static String getTelIMSI(Context context) {
        // There is no exception handling here, so a failure from the telephony service propagates
        // to the caller, including getCARRIE.
        TelephonyManager telManager =
                (TelephonyManager) context.getApplicationContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);

        String imsi = telManager.getSubscriberId();
        return imsi;
    }
}
