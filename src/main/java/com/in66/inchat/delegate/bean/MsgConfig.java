/*
 * Reads notify_switch out of a JSON config string in the constructor.
 */
package com.in66.inchat.delegate.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgConfig {

    /*
    msg_config 字段
     */
    public MsgConfig(String config) {
        // A null or empty config or a JSONException leaves notify_switch null; when the key is
        // absent, optString gives an empty string instead.
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);

                notify_switch = jsonObject.optString("notify_switch");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通知消息
     */
    public String notify_switch;

}
