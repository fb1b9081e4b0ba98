// Local replacement for the app's HTTP backend (for tests and the start command), not the real service.
// BackendServer: listens on 127.0.0.1, answers "/app-api/..." with the {code,msg,data} envelope and
// serves uploaded images under "/files/..." and a small web page per article under "/page/article/ID"
// (seed links written "@page/..."). All state lives in the shared in-memory Store.
package com.garleza.backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each instance registers the routes in its constructor, while the Store is static and shared by
 * every instance. Each API handler runs while holding the store's lock, so handlers act on the
 * store one request at a time.
 */
public final class BackendServer {
    public static final String API_PREFIX = "/app-api/";
    private static Store store;

    private final Web.Router router = new Web.Router();
    private HttpServer server;
    private ExecutorService pool;
    private String baseUrl;

    public BackendServer() {
        AuthApi.register(router);
        ContentApi.register(router);
        CommentApi.register(router);
        ShopApi.register(router);
        UserApi.register(router);
    }

    /** The shared store (created from seed.json on first use). Tests may read and change it. */
    public static synchronized Store store() {
        if (store == null) store = Store.fromSeed();
        return store;
    }

    /** Drops all state and reloads the seed. */
    public static synchronized Store resetStore() {
        store = Store.fromSeed();
        return store;
    }

    /** Starts on 127.0.0.1:port (0 = a free port); returns the base URL "http://127.0.0.1:PORT/app-api/". */
    public synchronized String start(int port) throws IOException {
        if (server != null) return baseUrl;
        store();
        // The server binds the loopback address only, so only processes on the same machine can
        // reach it.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + API_PREFIX;
        return baseUrl;
    }

    /** Starts on a free port. */
    public String start() throws IOException { return start(0); }

    public String getBaseUrl() { return baseUrl; }

    public int getPort() { return server == null ? -1 : server.getAddress().getPort(); }

    public synchronized void stop() {
        if (server != null) { server.stop(0); pool.shutdownNow(); }
        server = null; pool = null; baseUrl = null;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) { serveFile(ex, path.substring(7)); return; }
            if (path.startsWith("/img/")) { sendBytes(ex, "image/png", Placeholder.png(path.substring(5))); return; }
            if (path.startsWith("/page/article/")) {
                String html;
                synchronized (store()) { html = ContentApi.articleHtml(store(), path.substring(14)); }
                if (html == null) { send(ex, 404, envelope(404, "文章不存在", null)); return; }
                sendBytes(ex, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!path.startsWith(API_PREFIX)) { send(ex, 404, envelope(404, "接口不存在", null)); return; }
            byte[] body = Web.readAll(ex.getRequestBody());
            Store s = store();
            Web.Req req = new Web.Req(ex, s, body);
            String raw = ex.getRequestURI().getRawPath();
            String[] parts = raw.substring(raw.indexOf(API_PREFIX) + API_PREFIX.length()).split("/");
            for (int i = 0; i < parts.length; i++) parts[i] = Web.dec(parts[i].replace("+", "%2B"));
            Web.Route route = null;
            for (Web.Route r : router.routes) {
                Map<String, String> vars = r.match(ex.getRequestMethod(), parts);
                if (vars != null) { route = r; req.vars = vars; break; }
            }
            if (route == null) { send(ex, 404, envelope(404, "接口不存在", null)); return; }
            String out;
            try {
                Object data;
                synchronized (s) { data = route.h.handle(req); }
                out = envelope(0, "success", data);
            } catch (Web.ApiError e) {
                out = envelope(e.code, e.getMessage(), e.data);
            } catch (Exception e) {
                e.printStackTrace();
                out = envelope(500, "服务器内部错误", null);
            }
            // Seed strings that start with "@img/" or "@page/" become absolute URLs on the
            // request's origin, so the links follow whatever port was chosen.
            send(ex, 200, out.replace("\"@img/", "\"" + req.origin() + "/img/").replace("\"@page/", "\"" + req.origin() + "/page/"));
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, envelope(500, "服务器内部错误", null));
        } finally {
            ex.close();
        }
    }

    static String envelope(int code, String msg, Object data) {
        JsonObject o = J.obj("code", code, "msg", msg);
        if (data != null) o.add("data", J.el(data));
        return J.GSON.toJson(o);
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Store.Image img;
        synchronized (store()) { img = store().image(name); }
        if (img == null) { send(ex, 404, envelope(404, "文件不存在", null)); return; }
        sendBytes(ex, img.contentType, img.data);
    }

    private static void sendBytes(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        BackendServer s = new BackendServer();
        System.out.println(s.start(port));
        System.out.flush();
        Thread.currentThread().join();
    }
}
