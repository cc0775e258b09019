/* Part of the backend stand-in: reads query strings, form and multipart bodies, cookies and _dcarg. */
package standin.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import standin.Jyapi;

final class Params {
    private Params() {
    }

    static void parseQuery(String query, Map<String, String> into) {
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static void parseBody(Backend.Request r) {
        String type = r.headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(r.body, StandardCharsets.UTF_8), r.params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(r, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
    }

    static void parseCookies(String header, Map<String, String> into) {
        for (String c : header.split(";")) {
            int eq = c.indexOf('=');
            if (eq > 0) {
                into.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
            }
        }
    }

    /** _dcarg holds "sign=...&<common params>" encrypted by the jyapi stand-in; its params join the rest. */
    static void decryptCarg(Backend.Request r) {
        String carg = r.params.get("_dcarg");
        if (carg == null || carg.isEmpty()) {
            return;
        }
        byte[] plain = Jyapi.decrypt(carg, "_dcarg");
        if (plain != null) {
            Map<String, String> inner = new java.util.LinkedHashMap<>();
            parseQuery(new String(plain, StandardCharsets.UTF_8), inner);
            for (Map.Entry<String, String> e : inner.entrySet()) {
                r.params.putIfAbsent(e.getKey(), e.getValue());
            }
        }
    }

    private static void parseMultipart(Backend.Request r, String boundary) {
        byte[] body = r.body;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attr(headers, "name");
            if (headers.contains("filename=")) {
                r.files.put(name, content);
                r.params.put(name + ".filename", attr(headers, "filename"));
            } else if (name != null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 3;
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
