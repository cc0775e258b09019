/*
 * Stand-in for the app's backend (all of its hosts are placeholders under .example and can't be had).
 * One small HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy (the JVM's http.proxyHost /
 * https.proxyHost settings, which OkHttp and HttpURLConnection honour): it answers plain requests and
 * CONNECT tunnels (TLS with a certificate the build makes and the test JVM trusts), and routes each request
 * by its path to the handlers in this package. Every answer is computed from the requests and from the
 * in-memory State; nothing is canned.
 *
 * Start it alone with: mvn -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=standin.server.Backend
 */
package standin.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class Backend {
    public static final int DEFAULT_PORT = 18080;
    private static Backend running;

    public final State state = new State();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final ServerSocket socket;
    private final SSLContext tls;

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** Starts the backend once per JVM on the port of the standin.port property (default 18080). */
    public static synchronized Backend start() throws IOException {
        if (running == null) {
            running = new Backend(Integer.getInteger("standin.port", DEFAULT_PORT));
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        Backend b = start();
        System.out.println("backend stand-in on 127.0.0.1:" + b.socket.getLocalPort());
        Thread.currentThread().join();
    }

    private Backend(int port) throws IOException {
        socket = new ServerSocket();
        // a test class before this one ran its own backend on the same port, in a JVM that has just ended
        socket.setReuseAddress(true);
        socket.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        tls = loadTls();
        Endpoints.register(this);
        Thread accept = new Thread(this::acceptLoop, "backend-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Registers a handler for a path ("api/sms/getsmscode"); slashes around it don't matter. */
    public void route(String path, Handler handler) {
        routes.put(normalize(path), handler);
    }

    static String normalize(String path) {
        String p = path.replaceAll("/+", "/");
        if (p.startsWith("/")) {
            p = p.substring(1);
        }
        if (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s, null), "backend-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Serves the requests of one connection; tunnelHost is set inside a CONNECT tunnel. */
    private void serve(Socket s, String tunnelHost) {
        try (Socket conn = s) {
            InputStream in = new BufferedInputStream(conn.getInputStream());
            OutputStream out = conn.getOutputStream();
            while (true) {
                Request req = Request.read(in, tunnelHost);
                if (req == null) {
                    return;
                }
                if ("CONNECT".equals(req.method)) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    String host = req.target.split(":")[0];
                    SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(conn, host, conn.getPort(), false);
                    ssl.setUseClientMode(false);
                    serve(ssl, host);
                    return;
                }
                Reply reply = dispatch(req);
                reply.write(out, req.keepAlive);
                if (!req.keepAlive) {
                    return;
                }
            }
        } catch (IOException e) {
            // the client closed the connection
        }
    }

    Reply dispatch(Request req) {
        Handler h = routes.get(normalize(req.path));
        if (h == null) {
            h = routes.get(normalize(req.host + "/" + req.path));
        }
        if (h == null) {
            // a host's command that carries its arguments in the path (Qiniu's mkblk/<size>, bput/<ctx>/<offset>)
            h = routes.get(normalize(req.host + "/" + normalize(req.path).split("/")[0] + "/*"));
        }
        try {
            if (h == null) {
                state.log("unanswered " + req.method + " " + req.host + req.path);
                return Reply.status(404, "no endpoint " + req.path);
            }
            return h.handle(req);
        } catch (Exception e) {
            state.log("error " + req.path + ": " + e);
            return Reply.status(500, String.valueOf(e));
        }
    }

    /** The key store that the build makes with keytool (target/standin/backend.p12). */
    private static SSLContext loadTls() {
        String path = System.getProperty("standin.keystore", "target/standin/backend.p12");
        try (InputStream in = new FileInputStream(path)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, "standin".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "standin".toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            throw new IllegalStateException("no key store at " + path + " (the build makes it)", e);
        }
    }

    /** One HTTP/1.1 request: method, host, path, the params from query, form and _dcarg, cookies and body. */
    public static final class Request {
        public String method;
        public String target;
        public String host;
        public String path;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> cookies = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public byte[] body = new byte[0];
        boolean keepAlive = true;

        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** The session token: the _token param, or the tg_auth / _token cookie. */
        public String token() {
            String t = param("_token");
            if (t.isEmpty()) {
                t = cookies.getOrDefault("tg_auth", cookies.getOrDefault("_token", ""));
            }
            return t;
        }

        static Request read(InputStream in, String tunnelHost) throws IOException {
            String line = readLine(in);
            while (line != null && line.isEmpty()) {
                line = readLine(in);
            }
            if (line == null) {
                return null;
            }
            String[] first = line.split(" ");
            Request r = new Request();
            r.method = first[0];
            r.target = first.length > 1 ? first[1] : "/";
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int c = h.indexOf(':');
                if (c > 0) {
                    r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
                }
            }
            if ("CONNECT".equals(r.method)) {
                return r;
            }
            r.keepAlive = !"close".equalsIgnoreCase(r.headers.get("connection"));
            String t = r.target;
            r.host = tunnelHost != null ? tunnelHost : r.headers.getOrDefault("host", "").split(":")[0];
            if (t.startsWith("http://") || t.startsWith("https://")) {
                t = t.substring(t.indexOf("://") + 3);
                int slash = t.indexOf('/');
                r.host = (slash < 0 ? t : t.substring(0, slash)).split(":")[0];
                t = slash < 0 ? "/" : t.substring(slash);
            }
            int q = t.indexOf('?');
            r.path = q < 0 ? t : t.substring(0, q);
            if (q >= 0) {
                Params.parseQuery(t.substring(q + 1), r.params);
            }
            int length = Integer.parseInt(r.headers.getOrDefault("content-length", "0"));
            if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
                r.body = readChunked(in);
            } else if (length > 0) {
                r.body = in.readNBytes(length);
            }
            Params.parseBody(r);
            Params.parseCookies(r.headers.getOrDefault("cookie", ""), r.cookies);
            Params.decryptCarg(r);
            return r;
        }

        private static byte[] readChunked(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (String size; (size = readLine(in)) != null; ) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    readLine(in);
                    break;
                }
                out.write(in.readNBytes(n));
                readLine(in);
            }
            return out.toByteArray();
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    break;
                }
                if (c != '\r') {
                    b.write(c);
                }
            }
            if (c == -1 && b.size() == 0) {
                return null;
            }
            return b.toString(StandardCharsets.UTF_8);
        }
    }
}
