// Part of the backend stand-in: a replacement for the app's server, which cannot be had.
// Startup, listeners (HTTP 80/8080, HTTPS 443), request parsing, routing by Host + path, the token
// check, the {"ret_code","ret_msg","ret_data"} envelope and the log.
//
// The listeners are plain sockets rather than com.sun.net.httpserver: the app sends query values
// as raw UTF-8 bytes (HttpHelper does not encode them), and com.sun.net.httpserver answers 400 to
// any request line whose bytes are not a valid java.net.URI (most Chinese text), before a handler
// ever runs. Reading the request line ourselves lets those requests through.
package stubserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    static final Charset UTF8 = StandardCharsets.UTF_8, LATIN1 = StandardCharsets.ISO_8859_1;
    static final String API = "api.server.example", TASKS = "tasks.example", SERVER = "server.example", APP = "api.appserver.example";

    interface Route {
        /** Returns the reply, or null (fallbacks only) when the request is not for this route. */
        Reply handle(Req r) throws Exception;
    }

    /** One request: decoded path (duplicate slashes collapsed), query + form parameters, the caller's account if the token is known. */
    static final class Req {
        String method, host, path, target, token;
        int port;
        Map<String, String> headers;
        byte[] body;
        final Map<String, String> params = new LinkedHashMap<>();
        Store.Account user;

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(p("page")));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        String retCode;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final Map<String, Route> routes = new HashMap<>();
    private static final List<Route> fallbacks = new ArrayList<>();
    private static final List<ServerSocket> listeners = new ArrayList<>();
    private static final Set<Socket> connections = ConcurrentHashMap.newKeySet();
    private static final Object LOG_LOCK = new Object();
    private static Path logFile;

    public static synchronized void start(String hostsFile, String keyStoreFile, String keyStorePassword, String logFile) throws Exception {
        stop();
        Path hosts = Paths.get(hostsFile).toAbsolutePath();
        InetAddress ip = InetAddress.getByName(firstAddress(hosts));
        StubServer.logFile = Paths.get(logFile).toAbsolutePath();
        if (StubServer.logFile.getParent() != null) Files.createDirectories(StubServer.logFile.getParent());
        synchronized (Store.class) {
            Store.load(hosts.getParent().resolve("server"));
        }
        routes.clear();
        fallbacks.clear();
        AccountRoutes.register();
        TaskRoutes.register();
        ShowRoutes.register();
        ProfileRoutes.register();
        InviteRoutes.register();

        char[] pw = keyStorePassword.toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(keyStoreFile))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        try {
            listen(new ServerSocket(), ip, 80);
            listen(new ServerSocket(), ip, 8080);
            listen(ssl.getServerSocketFactory().createServerSocket(), ip, 443);
        } catch (IOException e) {
            stop();
            throw e;
        }
        log("stand-in listening on " + ip.getHostAddress() + " ports 80, 443, 8080");
    }

    public static synchronized void stop() {
        for (ServerSocket s : listeners) close(s);
        listeners.clear();
        for (Socket s : connections) close(s);
        connections.clear();
    }

    public static void main(String[] args) throws Exception {
        start(args[0], args[1], args[2], args[3]);
        System.out.println("backend stand-in running; log in " + args[3]);
        Thread.currentThread().join();
    }

    // ---- routing -------------------------------------------------------------------------------

    /** Registers host + path. With login, a missing or unknown X-TOKEN is answered with 999999. */
    static void route(String host, String path, boolean login, Route h) {
        routes.put(host + path, login ? r -> r.user == null ? fail("999999", "登录已失效，请重新登录") : h.handle(r) : h);
    }

    /** Registers a handler tried, in order, for requests no route matched (files, web pages). */
    static void fallback(Route h) {
        fallbacks.add(h);
    }

    static Reply dispatch(Req r) {
        Reply rep = null;
        synchronized (Store.class) {
            try {
                r.user = Store.byToken(r.token);
                Route h = routes.get(r.host + r.path);
                if (h != null) rep = h.handle(r);
                for (int i = 0; rep == null && i < fallbacks.size(); i++) rep = fallbacks.get(i).handle(r);
            } catch (Exception e) {
                StringWriter w = new StringWriter();
                e.printStackTrace(new PrintWriter(w));
                log("ERROR " + w);
                rep = fail("9", "服务器错误");
            }
        }
        if (rep == null) rep = new Reply(404, "text/plain;charset=UTF-8", "not found".getBytes(UTF8));
        String scheme = r.port == 443 ? "https://" : "http://";
        log(r.method + " " + scheme + r.host + (r.port == 8080 ? ":8080" : "") + new String(r.target.getBytes(LATIN1), UTF8)
                + " -> " + rep.status + (rep.retCode == null ? "" : " ret_code=" + rep.retCode)
                + (r.user == null ? "" : " user=" + r.user.id));
        return rep;
    }

    // ---- replies -------------------------------------------------------------------------------

    static Reply ok(Object data) {
        return ok("成功", data);
    }

    static Reply ok(String msg, Object data) {
        return envelope("0", msg, data);
    }

    static Reply fail(String code, String msg) {
        return envelope(code, msg, "");
    }

    static Reply envelope(String code, String msg, Object data) {
        Reply r = new Reply(200, "application/json;charset=UTF-8",
                Json.write(Json.obj("ret_code", code, "ret_msg", msg, "ret_data", data)).getBytes(UTF8));
        r.retCode = code;
        return r;
    }

    static Reply image(byte[] bytes) {
        boolean jpeg = bytes.length > 1 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        return new Reply(200, jpeg ? "image/jpeg" : "image/png", bytes);
    }

    static Reply html(String title, String text) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        return new Reply(200, "text/html;charset=UTF-8", page.getBytes(UTF8));
    }

    /** One page of items: {"paging":{page,pagesize,totalpage,total}, key:[...]}; totalpage is at least 1. */
    static Map<String, Object> page(List<?> all, int page, String key) {
        int size = Store.pageSize, total = Math.max(1, (all.size() + size - 1) / size);
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        return Json.obj("paging", Json.obj("page", page, "pagesize", size, "totalpage", total, "total", all.size()),
                key, new ArrayList<>(all.subList(from, to)));
    }

    /** The bytes of the multipart/form-data part with this name, or null. */
    static byte[] filePart(Req r, String name) {
        String ct = r.headers.getOrDefault("content-type", "");
        int bi = ct.indexOf("boundary=");
        if (bi < 0 || r.body == null) return null;
        String boundary = ct.substring(bi + 9).split(";")[0].replace("\"", "").trim();
        byte[] b = r.body, next = ("\r\n--" + boundary).getBytes(LATIN1);
        int pos = indexOf(b, ("--" + boundary).getBytes(LATIN1), 0);
        while (pos >= 0) {
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(LATIN1), pos);
            if (headEnd < 0) return null;
            int end = indexOf(b, next, headEnd + 4);
            if (end < 0) return null;
            String head = new String(b, pos, headEnd - pos, UTF8);
            if (head.contains("name=\"" + name + "\"")) return Arrays.copyOfRange(b, headEnd + 4, end);
            pos = end + 2;
        }
        return null;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void log(String line) {
        synchronized (LOG_LOCK) {
            if (logFile == null) return;
            try {
                Files.writeString(logFile, Store.now() + " " + line + "\n", UTF8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException ignored) {
                // the log is a convenience only
            }
        }
    }

    // ---- HTTP ----------------------------------------------------------------------------------

    private static String firstAddress(Path hosts) throws IOException {
        for (String line : Files.readAllLines(hosts, UTF8)) {
            String l = line.replaceAll("#.*", "").trim();
            if (!l.isEmpty()) return l.split("\\s+")[0];
        }
        throw new IOException("no mapping in " + hosts);
    }

    private static void listen(ServerSocket ss, InetAddress ip, int port) throws IOException {
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(ip, port), 50);
        listeners.add(ss);
        Thread t = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    Thread c = new Thread(() -> serve(s), "stub-conn-" + port);
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    // closed by stop(), or a failed accept
                }
            }
        }, "stub-accept-" + port);
        t.setDaemon(true);
        t.start();
    }

    private static void serve(Socket s) {
        connections.add(s);
        try (s) {
            s.setSoTimeout(120_000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            String line;
            while ((line = readLine(in)) != null) {
                if (line.isEmpty()) continue;
                String[] rl = line.split(" ");
                if (rl.length < 2) return;
                Map<String, String> h = new HashMap<>();
                for (String l; (l = readLine(in)) != null && !l.isEmpty(); ) {
                    int c = l.indexOf(':');
                    if (c > 0) h.put(l.substring(0, c).trim().toLowerCase(Locale.ROOT), l.substring(c + 1).trim());
                }
                if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(LATIN1));
                    out.flush();
                }
                Req r = request(rl[0], rl[1], h, readBody(in, h), s.getLocalPort());
                Reply rep = dispatch(r);
                boolean close = "close".equalsIgnoreCase(h.get("connection")) || (rl.length > 2 && rl[2].equals("HTTP/1.0"));
                out.write(("HTTP/1.1 " + rep.status + (rep.status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + rep.type
                        + "\r\nContent-Length: " + rep.body.length + "\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n").getBytes(LATIN1));
                if (!rl[0].equals("HEAD")) out.write(rep.body);
                out.flush();
                if (close) return;
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent something unreadable
        } finally {
            connections.remove(s);
        }
    }

    private static Req request(String method, String target, Map<String, String> h, byte[] body, int port) {
        Req r = new Req();
        r.method = method;
        r.target = target;
        r.headers = h;
        r.body = body;
        r.port = port;
        r.token = h.get("x-token");
        r.host = h.getOrDefault("host", "").replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
        byte[] t = target.getBytes(LATIN1);
        int q = target.indexOf('?');
        r.path = decode(t, 0, q < 0 ? t.length : q).replaceAll("/{2,}", "/");
        if (q >= 0) parseForm(t, q + 1, r.params);
        if (h.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded") && body.length > 0) {
            parseForm(body, 0, r.params);
        }
        return r;
    }

    /** a=1&b=%E4%B8%AD&c=中 (raw UTF-8 bytes) -> map; both escapes and raw bytes are read as UTF-8. */
    private static void parseForm(byte[] b, int from, Map<String, String> into) {
        int start = from;
        for (int i = from; i <= b.length; i++) {
            if (i == b.length || b[i] == '&') {
                int eq = start;
                while (eq < i && b[eq] != '=') eq++;
                if (i > start) into.putIfAbsent(decode(b, start, eq), eq < i ? decode(b, eq + 1, i) : "");
                start = i + 1;
            }
        }
    }

    private static String decode(byte[] b, int from, int to) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int k = from; k < to; k++) {
            int c = b[k] & 0xff;
            if (c == '+') o.write(' ');
            else if (c == '%' && k + 2 < to && hex(b[k + 1]) >= 0 && hex(b[k + 2]) >= 0) {
                o.write(hex(b[k + 1]) * 16 + hex(b[k + 2]));
                k += 2;
            } else o.write(c);
        }
        return new String(o.toByteArray(), UTF8);
    }

    private static int hex(byte c) {
        return Character.digit((char) (c & 0xff), 16);
    }

    /** One header line as Latin-1 (bytes kept 1:1), without CR LF; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') if (c != '\r') o.write(c);
        return c == -1 && o.size() == 0 ? null : o.toString(LATIN1);
    }

    private static byte[] readBody(InputStream in, Map<String, String> h) throws IOException {
        if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) o.write(in.readNBytes(n));
            while (!readLine(in).isEmpty()) { /* trailers */ }
            return o.toByteArray();
        }
        String len = h.get("content-length");
        return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len.trim()));
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
