// Stand-in server: a small in-memory HTTP server (JDK com.sun.net.httpserver) that answers, on a
// loopback port, what the app's backend and the ad servers would. Each part of the program adds its
// routes through a Routes module listed in MODULES.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInServer {

    /** A part of the server: adds its contexts when the server starts. */
    public interface Routes {
        void install(StandInServer server);
    }

    /** The modules installed at every start. */
    private static final Routes[] MODULES = {
        new TadRoutes(),
        new AdMixerRoutes(),
        new AppBackend(),
        new OfferwallRoutes(),
        new TimelineRoutes(),
        new StartRoutes(),
        new LockRoutes(),
        new WriteRoutes(),
        new UserPageRoutes(),
        new TabRoutes(),
        new PushRoutes(),
    };

    private final HttpServer http;
    /** Requests being answered now. */
    private final AtomicInteger answering = new AtomicInteger();

    private StandInServer(HttpServer http) {
        this.http = http;
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public static StandInServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        StandInServer server = new StandInServer(http);
        for (Routes module : MODULES) {
            module.install(server);
        }
        http.start();
        return server;
    }

    public void route(String pathPrefix, HttpHandler handler) {
        http.createContext(pathPrefix, ex -> {
            answering.incrementAndGet();
            try {
                HOST.set(ex.getRequestHeaders().getFirst("Host"));
                handler.handle(ex);
            } finally {
                answering.decrementAndGet();
            }
        });
    }

    /** The host of the request being answered on this thread. */
    private static final ThreadLocal<String> HOST = new ThreadLocal<>();

    /** This server's address as the request being answered reached it, e.g. http://127.0.0.1:12345. */
    static String requestBase() {
        return "http://" + HOST.get();
    }

    /** e.g. http://127.0.0.1:12345 (no trailing slash). */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Stops once the answers under way are sent (at most 2 s), then gives their callers 100 ms to
     * take them, so an answer never reaches a caller after the run or test that asked for it.
     */
    public void stop() {
        long end = System.currentTimeMillis() + 2000;
        while (answering.get() > 0 && System.currentTimeMillis() < end) pause(5);
        http.stop(0);
        pause(100);
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Query string and urlencoded form body, merged. */
    public static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        parseInto(ex.getRequestURI().getRawQuery(), out);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseInto(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), out);
        }
        return out;
    }

    private static void parseInto(String raw, Map<String, String> out) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                out.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON answer, or 404 when there is none (null). */
    public static void sendJson(HttpExchange ex, String json) throws IOException {
        if (json == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Runs alone: java stubserver.StandInServer [port] */
    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.baseUrl());
    }
}
