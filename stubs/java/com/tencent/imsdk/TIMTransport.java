/* Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose native libraries cannot load on this JVM.
 * The transport: messages go through the backend stand-in (stubs/server, ChatEndpoints) at
 * http://tim.example/standin/tim/..., which the JVM reaches as its HTTP proxy (http.proxyHost). */
package com.tencent.imsdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class TIMTransport {
    static final String BASE = "http://tim.example/standin/tim/";

    private TIMTransport() {
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * GET (form null) or POST form to BASE + path; returns the reply's "data", or throws with the
     * reply's msg when succ is false. The connection is handed to holder[0] so that it can be cut.
     */
    static Object call(String path, String form, int readTimeoutMs, HttpURLConnection[] holder) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
        if (holder != null) {
            holder[0] = c;
        }
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(readTimeoutMs);
            c.setUseCaches(false);
            if (form != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream is = in) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = is.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
            }
            String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
            if (status != 200) {
                throw new IOException("HTTP " + status + " " + text);
            }
            JSONObject reply = JSON.parseObject(text);
            if (reply == null || !reply.getBooleanValue("succ")) {
                throw new IOException(reply == null ? "empty reply" : reply.getString("code") + " " + reply.getString("msg"));
            }
            return reply.get("data");
        } finally {
            c.disconnect();
        }
    }

    static Object get(String path) throws IOException {
        return call(path, null, 30000, null);
    }

    static JSONArray array(Object data) {
        return data instanceof JSONArray ? (JSONArray) data : new JSONArray();
    }

    /** A message as the server carries it: {"id","from","to","time",("text"|"data": base64)}. */
    static TIMMessage message(JSONObject m, String me) {
        TIMMessage msg = new TIMMessage();
        String id = m.getString("id");
        msg.msgId = id;
        msg.seq = seq(id);
        msg.sender = m.getString("from");
        msg.self = me != null && me.equals(msg.sender);
        msg.read = true;
        msg.timestamp = m.getLongValue("time");
        if (m.containsKey("data")) {
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(Base64.getDecoder().decode(m.getString("data")));
            msg.addElement(elem);
        } else {
            TIMTextElem elem = new TIMTextElem();
            elem.setText(m.getString("text") == null ? "" : m.getString("text"));
            msg.addElement(elem);
        }
        return msg;
    }

    /** The form for standin/tim/send: the first element, text or custom. */
    static String sendForm(String from, String to, TIMMessage msg) {
        String form = "from=" + enc(from) + "&to=" + enc(to);
        TIMElem elem = msg.getElement(0);
        if (elem instanceof TIMCustomElem) {
            byte[] data = ((TIMCustomElem) elem).getData();
            return form + "&data=" + enc(Base64.getEncoder().encodeToString(data == null ? new byte[0] : data));
        }
        return form + "&text=" + enc(elem instanceof TIMTextElem ? ((TIMTextElem) elem).getText() : "");
    }

    /** Server ids count up; 0 for a message the server hasn't numbered. */
    static long seq(String id) {
        try {
            return id == null ? 0 : Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
