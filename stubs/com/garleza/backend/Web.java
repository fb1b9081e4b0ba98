// Local replacement for the app's HTTP backend (for tests and the start command), not the real service.
// Web: request wrapper, routes with {path} variables, API errors and multipart parsing.
package com.garleza.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Web {
    private Web() {}

    /** An answer with a non-zero code; the app shows msg. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final Object data;
        ApiError(int code, String msg) { this(code, msg, null); }
        ApiError(int code, String msg, Object data) { super(msg); this.code = code; this.data = data; }
    }

    static ApiError fail(String msg) { return new ApiError(1, msg); }

    interface Handler { Object handle(Req r) throws Exception; }

    static final class Route {
        final String method; final String[] parts; final Handler h;
        Route(String method, String path, Handler h) { this.method = method; this.parts = path.split("/"); this.h = h; }

        Map<String, String> match(String method, String[] p) {
            if (!this.method.equals(method) || p.length != parts.length) return null;
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < p.length; i++) {
                if (parts[i].startsWith("{")) vars.put(parts[i].substring(1, parts[i].length() - 1), p[i]);
                else if (!parts[i].equals(p[i])) return null;
            }
            return vars;
        }
    }

    static final class Router {
        final List<Route> routes = new ArrayList<>();
        Router get(String p, Handler h) { routes.add(new Route("GET", p, h)); return this; }
        Router post(String p, Handler h) { routes.add(new Route("POST", p, h)); return this; }
        Router put(String p, Handler h) { routes.add(new Route("PUT", p, h)); return this; }
        Router delete(String p, Handler h) { routes.add(new Route("DELETE", p, h)); return this; }
    }

    /** One multipart part. */
    static final class Part {
        final String name, filename, contentType; final byte[] data;
        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name; this.filename = filename; this.contentType = contentType; this.data = data;
        }
    }

    static final class Req {
        final HttpExchange ex; final Store store; final String method;
        final Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> vars = new LinkedHashMap<>();
        final byte[] body;
        private JsonObject json;

        Req(HttpExchange ex, Store store, byte[] body) {
            this.ex = ex; this.store = store; this.method = ex.getRequestMethod(); this.body = body;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                query.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
            }
        }

        String var(String k) { return vars.get(k); }

        String q(String k) { String v = query.get(k); return v == null || v.isEmpty() ? null : v; }

        String q(String k, String def) { String v = q(k); return v == null ? def : v; }

        /** Query value, else the same key from the JSON body. */
        String p(String k) { String v = q(k); return v != null ? v : J.str(json(), k); }

        /** Numeric query/body value (0 when missing or not a number). */
        long num(String k) {
            String v = p(k);
            try { return v == null ? 0 : (long) Double.parseDouble(v); } catch (NumberFormatException e) { return 0; }
        }

        String header(String k) { return ex.getRequestHeaders().getFirst(k); }

        JsonObject json() {
            if (json == null) {
                json = new JsonObject();
                String ct = header("Content-Type");
                if (body.length > 0 && (ct == null || !ct.startsWith("multipart"))) {
                    try {
                        JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                        if (e.isJsonObject()) json = e.getAsJsonObject();
                    } catch (Exception ignored) { }
                }
            }
            return json;
        }

        String b(String k) { return J.str(json(), k); }

        /** The signed-in user, or the "login expired" answer. */
        JsonObject user() { return store.userForToken(header("Token"), true); }

        /** The signed-in user if the token is valid, else null (public endpoints). */
        JsonObject optUser() { return store.userForToken(header("Token"), false); }

        String uid() { return J.str(user(), "id"); }

        String optUid() { JsonObject u = optUser(); return u == null ? null : J.str(u, "id"); }

        /** "http://host:port" as the client reached this server. */
        String origin() {
            String h = header("Host");
            return "http://" + (h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort());
        }

        List<Part> parts() {
            List<Part> out = new ArrayList<>();
            String ct = header("Content-Type");
            if (ct == null || !ct.contains("boundary=")) return out;
            String boundary = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].trim();
            if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF
                int next = indexOf(body, delim, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataStart = headEnd + 4, dataEnd = next - 2;
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                String name = null, filename = null, type = null;
                for (String line : head.split("\r\n")) {
                    String l = line.toLowerCase();
                    if (l.startsWith("content-disposition:")) {
                        name = attr(line, "name"); filename = attr(line, "filename");
                    } else if (l.startsWith("content-type:")) type = line.substring(13).trim();
                }
                out.add(new Part(name, filename, type, data));
                pos = next;
            }
            return out;
        }
    }

    static String attr(String line, String key) {
        int i = 0;
        while ((i = line.indexOf(key + "=\"", i)) >= 0) {
            if (i == 0 || line.charAt(i - 1) == ' ' || line.charAt(i - 1) == ';') {
                int s = i + key.length() + 2, e = line.indexOf('"', s);
                return e < 0 ? line.substring(s) : line.substring(s, e);
            }
            i++;
        }
        return null;
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    static String enc(String s) { return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8); }

    static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        return bo.toByteArray();
    }
}
