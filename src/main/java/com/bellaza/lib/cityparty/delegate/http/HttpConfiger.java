/*
 * Builds the app's HTTP settings by registering a DataProvider with Http.init. The provider keeps
 * the Context passed to config and uses it in its later callbacks. getCommonParameters and
 * getCookies rebuild their maps on every call from the login data in LoginPrefs, so they reflect
 * whatever login state was saved most recently. Responses go through preProcessHttpResponse. That
 * hook can decrypt the initial-settings response through decryptInitial, and it then passes every
 * API except one through JSONUtil.toJSONString.
 */
package com.bellaza.lib.cityparty.delegate.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bellaza.infashion.lib.api.BellazaEncryptAPI;
import com.bellaza.infashion.lib.http.DeviceParamUtils;
import com.bellaza.infashion.lib.http.HttpUtils;
import com.bellaza.infashion.lib.http.IdGenerator;
import com.bellaza.infashion.lib.util.ChannelUtil;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.infashion.lib.util.EmulatorUtil;
import com.bellaza.infashion.lib.util.JSONUtil;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.comm.framework.location.LocationService;
import com.bellaza.lib.in.http.DataProvider;
import com.bellaza.lib.in.http.Http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.OpenUDID.OpenUDID_manager;

public class HttpConfiger {

    /**
     * This key name is used both for the token query parameter and for a token cookie, so the two
     * always share the same name.
     */
    private static final String _TOKEN = "_token";
    /**
     * Cookie key under which the stored auth value is sent. It is only used by getCookies.
     */
    private static final String _AUTH = "_auth";

    /**
     * 初始化 Http 配置
     *
     * @param context    上下文
     * @param apiVersion 接口版本
     */
    public static void config(Context context, String apiVersion) {
        Http.init(context, apiVersion, new DataProvider() {
            @Override
            public String getApiVersion() {
                return Constants.API_VERSION;
            }

            @Override
            public String getUASuffix() {
                // Produces " inparty/" followed by the version from getApiVersion. The leading
                // space keeps the suffix apart from the text it is joined to.
                return " inparty/" + getApiVersion();
            }

            @Override
            public Map<String, String> getCommonParameters(String url) {
                // A fresh map is built on each call. Every put comes after all the lookups, so a
                // failed lookup yields an empty map. A failure among the puts leaves a partial
                // map.
                Map<String, String> parameters = new HashMap<>();
                try {

                    // If getLoginData returned null, the next line would throw and the outer catch
                    // would return an empty map.
                    BeanLoginData data = LoginPrefs.getInstance(context).getLoginData();

                    String token = data.token;

                    // The order is longitude first, then latitude. For example, longitude 120.1
                    // and latitude 30.2 give "120.1,30.2".
                    double[] doubleGps = new double[]{LocationService.sLastLatLongPoint.longitude, LocationService.sLastLatLongPoint.latitude};
                    String gps = doubleGps[0] + "," + doubleGps[1];

                    String uuid = OpenUDID_manager.getOpenUDID();
                    String imei = DeviceParamUtils.getIMEI(context);

                    //获取全局id
                    String udid = IdGenerator.getInstance().getUdid();

                    // At least two elements are expected here, because index 0 and index 1 become
                    // _wm and _wn. A shorter array throws after earlier puts, which leaves a
                    // partial map.
                    String[] wtfs = HttpUtils.getwtf(context);
                    int screenWidth = DisplayUtil.getScreenWidth(context);
                    String auth = data.auth;

                    //用户的性别
                    String gender = data.gender;
                    String channel = ChannelUtil.getChannelInfo(context);
                    String platform = android.os.Build.MODEL;
                    String mNetWorkType = "";
                    try {
                        // UTF-8 is a charset every Java platform must support, so this catch
                        // should not fire. If it did, the raw model string would be kept.
                        platform = URLEncoder.encode(platform, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // This has its own catch so that a network lookup failure only leaves _n empty
                    // and does not drop the other parameters. Wi-Fi gives "WIFI"; any other type
                    // gives "<type>,<MCC/MNC info>".
                    try {
                        String networkType = HttpUtils.getCurrentNetType(context);
                        if (!"WIFI".equals(networkType)) {
                            String MCCMNC = HttpUtils.getMoreInfo(context);
                            // 如果NETWORKTYPE不是wifi，就带上mcc_mnc_info
                            mNetWorkType = networkType + "," + MCCMNC;
                        } else {
                            mNetWorkType = networkType;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A null gender or any value other than the two matched words maps to "n".
                    String genderShort = "n";
                    if ("男".equals(gender)) {
                        genderShort = "m";
                    } else if ("女".equals(gender)) {
                        genderShort = "f";
                    }

                    int osv = android.os.Build.VERSION.SDK_INT;


                    parameters.put("_g", genderShort);
                    parameters.put("_n", mNetWorkType);
                    parameters.put("_pf", platform);
                    parameters.put("_ch", channel);
                    parameters.put("_s", "android");
                    // URLs that Constants.isInHost accepts get Constants.IN_API_VERSION. All other
                    // URLs get Http.sApiVersion.
                    if(Constants.isInHost(url)){
                        parameters.put("_v", Constants.IN_API_VERSION);
                    }else{
                        parameters.put("_v", Http.sApiVersion);
                    }
                    parameters.put("_gps", gps);
                    parameters.put("_uuid", uuid);
                    parameters.put("_imei", imei);
                    parameters.put("_udid", udid);
                    parameters.put("_wm", wtfs[0]);
                    parameters.put("_wn", wtfs[1]);
                    parameters.put("_res", String.valueOf(screenWidth));
                    parameters.put("_osv", String.valueOf(osv));

                    parameters.put("_emu", EmulatorUtil.getEmulatorStringValue(context));

                    // A null or empty token is left out here, whereas getCookies always sends the
                    // token, even when it is null.
                    if (!TextUtils.isEmpty(token)) {
                        parameters.put(_TOKEN, token);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return parameters;
            }

            @Override
            public boolean isEncryptCommonParam() {
                return false;
            }

            @Override
            public Map<String, Integer> getProxy() {
                return null;
            }

            @Override
            public String preProcessHttpResponse(String api, String response) {
                // A null or empty response is returned as it is, before any decryption or
                // conversion.
                if (TextUtils.isEmpty(response)) {
                    return response;
                } else {
                    // Decryption needs all four conditions: isDecryptInitial() true, QA off, DEV
                    // off, and the API equal to client/setting/initial. Because isDecryptInitial()
                    // below returns false, the response passes through undecrypted.
                    if (isDecryptInitial() && !Constants.QA &&
                            !Constants.DEV && "client/setting/initial".equals(api)) {
                        //加密后的JSON 解密，仅非QA 和开发环境
                        response = HttpConfiger.decryptInitial(response);
                    }
                    // Only client/paster/allcate bypasses the JSONUtil conversion and is returned
                    // raw.
                    if (!"client/paster/allcate".equals(api)) {
                        response = JSONUtil.toJSONString(response);
                    }
                    return response;
                }
            }

            @Override
            public Map<String, String> getCookies() {
                // Unlike getCommonParameters, this has no try/catch and no empty checks. The token
                // goes out under both tg_auth and _token, the auth value under both _aries and
                // _auth, and app_token_key has a fixed value.
                Map<String, String> cookiesMap = new HashMap<>();
                BeanLoginData data = LoginPrefs.getInstance(context).getLoginData();
                String token = data.token;
                String auth = data.auth;
                String keyToken = "tg_auth";
                cookiesMap.put(keyToken, token);
                String keyAuth = "_aries";
                cookiesMap.put(keyAuth, auth);
                cookiesMap.put("app_token_key", "IN_PARTY");
                cookiesMap.put(_TOKEN, token);
                cookiesMap.put(_AUTH, auth);
                return cookiesMap;
            }

            @Override
            public boolean isEncryptEnable() {
                return true;
            }

            // Returning false turns off the decryption branch in preProcessHttpResponse.
            @Override
            public boolean isDecryptInitial() {
                return false;
            }

            @Override
            public boolean isDebugMode() {
                return Constants.DEBUG;
            }

            @Override
            public String getTimestampHost() {
                return Constants.Link.HOST_TIME;
            }
        });
    }

    /**
     * Decrypts the body using the "_body_crypt" key name through BellazaEncryptAPI.
     */
    private static String decryptInitial(String encodeString) {
        // Reached only from preProcessHttpResponse, for the client/setting/initial API.
        BellazaEncryptAPI bellazaEncryptAPI = BellazaEncryptAPI.instance();
        String result = bellazaEncryptAPI.decrypt(encodeString, "_body_crypt");
        return result;
    }
}
