/* Part of the backend stand-in: an HTTP reply, and the JSON envelope the app's BaseBean reads. */
package standin.server;

import com.alibaba.fastjson.JSON;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    final int status;
    final String type;
    final byte[] body;

    private Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    /** {"succ":true,"code":"0","msg":"","timestamp":now,"data":data} */
    public static Reply ok(Object data) {
        return envelope(true, "0", "", data);
    }

    /** {"succ":false,"code":code,"msg":msg,...}: the answer the app shows as an error. */
    public static Reply fail(String code, String msg) {
        return envelope(false, code, msg, null);
    }

    public static Reply envelope(boolean succ, String code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("succ", succ);
        m.put("code", code);
        m.put("msg", msg);
        m.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        if (data != null) {
            m.put("data", data);
        }
        return json(m);
    }

    public static Reply json(Object value) {
        return json(200, value);
    }

    public static Reply json(int status, Object value) {
        return new Reply(status, "application/json; charset=utf-8",
                JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(String text) {
        return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String type, byte[] body) {
        return new Reply(200, type, body);
    }

    public static Reply status(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    void write(OutputStream out, boolean keepAlive) throws IOException {
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + (keepAlive ? "" : "Connection: close\r\n") + "\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }
}
