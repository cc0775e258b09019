/*
 * Builds a request signature from a parameter map and a timestamp. The map is first reduced by
 * order to a canonical string of non-empty entries sorted by key, each written as
 * key=encoded-value and joined with "&". In release mode that string and the timestamp, parsed as
 * an int, go to the native signer reached through BellazaAPI. In debug mode the string is
 * MD5-hashed together with a fixed key and the timestamp, and the hash is wrapped with a version
 * prefix and the timestamp.
 */
package com.bellaza.infashion.lib.http.encrypt;

import android.text.TextUtils;

import com.bellaza.infashion.lib.EncryptConstants;
import com.bellaza.infashion.lib.EncryptLog;
import com.bellaza.infashion.lib.api.BellazaAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Encrypt generator
 */
public class Generator {

    private static final String TAG = Generator.class.getSimpleName();
    
    private static final String ENCRYPT_VERSION = "2.0";

    private static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";

    public static String generate(HashMap<String, String> params, String timestamp) {

        String ordered = order(params);

        String sign_base;

        if(!EncryptConstants.DEBUG) {
            String ariesEncypt = "";
            // An empty timestamp skips signing, so the signature stays the empty string.
            if(!TextUtils.isEmpty(timestamp)) {
                try {
                    // Integer.parseInt throws for anything above 2147483647, such as a 13-digit
                    // millisecond count. The catch then leaves the signature empty.
                    int time = Integer.parseInt(timestamp);
                    ariesEncypt = BellazaAPI.instance().sign().SignCreate(ordered, time);
                    EncryptLog.loge(TAG, "release mode sign, time : " + time + ", encypt : " + ariesEncypt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            sign_base = ariesEncypt;
        } else {
            String ariesEncypt = Encrypt.md5(ordered + ENCRYPT_KEY + timestamp);
            // The layout is "2.0", then the hash, then the raw timestamp, with no separators.
            sign_base = ENCRYPT_VERSION + ariesEncypt + timestamp;
            EncryptLog.loge(TAG, "debug mode sign, sign : " + sign_base + ", encypt : " + ariesEncypt);
        }


        return sign_base;
    }

    public static String order(HashMap<String, String> params) {
        StringBuilder forEncrypt = new StringBuilder();

        Object[] key_arr = params.keySet().toArray();
        // Keys are sorted in natural String order, which is case-sensitive. For example, keys b,
        // a, C are emitted as C, a, b.
        Arrays.sort(key_arr);
        for (Object key : key_arr) {
            String value = params.get(key);
            // Null and empty values are left out entirely, key included.
            if (!TextUtils.isEmpty(value)) {
                forEncrypt.append(key).append("=").append(urlEncode(value))
                        .append("&");
            }
        }
        String sign = "";
        // Drops the trailing "&". For example, {a:"1", b:"x y"} yields "a=1&b=x%20y", and a map
        // with no non-empty values yields "".
        if (forEncrypt.toString().length() > 0) {
            sign = forEncrypt.toString().substring(0,
                    forEncrypt.toString().lastIndexOf("&"));
        }
        return sign;
    }

    private static String urlEncode(String value) {
        String result = "";
        try {
            if (!TextUtils.isEmpty(value)) {
                // URLEncoder uses form encoding, so the replacements turn it into
                // percent-encoding: "a b*~" becomes "a%20b%2A~".
                result = URLEncoder.encode(value, "UTF-8").replace("*", "%2A")
                        .replace("+", "%20").replace("%7E", "~");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

}
