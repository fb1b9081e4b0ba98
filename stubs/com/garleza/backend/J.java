// Local replacement for the app's HTTP backend (for tests and the start command), not the real service.
// J: small JSON helpers over Gson's tree model, used by the store and the handlers.
package com.garleza.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

/**
 * Reads fields leniently over Gson's tree model: a missing, null or unparsable value gives the
 * caller's default. Numbers go through Double.parseDouble and are then truncated. A field is true
 * for bool only when it is "true" or "1". Times parse as "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd",
 * and anything else gives 0.
 */
final class J {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private J() {}

    /** obj("a", 1, "b", "x") → {"a":1,"b":"x"}; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JsonObject put(JsonObject o, String k, Object v) {
        if (v != null) o.add(k, el(v));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return GSON.toJsonTree(v);
    }

    static JsonArray arr(Collection<?> items) { return (JsonArray) el(items); }


    static String str(JsonObject o, String k) {
        if (o == null) return null;
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        return e.toString();
    }

    static String str(JsonObject o, String k, String def) {
        String s = str(o, k);
        return s == null || s.isEmpty() ? def : s;
    }

    static long lng(JsonObject o, String k, long def) {
        String s = str(o, k);
        if (s == null || s.isEmpty()) return def;
        try { return (long) Double.parseDouble(s); } catch (NumberFormatException e) { return def; }
    }

    static int num(JsonObject o, String k, int def) { return (int) lng(o, k, def); }

    static double dbl(JsonObject o, String k, double def) {
        String s = str(o, k);
        if (s == null || s.isEmpty()) return def;
        try { return Double.parseDouble(s); } catch (NumberFormatException e) { return def; }
    }

    static boolean bool(JsonObject o, String k) {
        String s = str(o, k);
        return "true".equals(s) || "1".equals(s);
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject o(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** Adds n to a numeric field (missing = 0) and returns the new value. */
    static int inc(JsonObject o, String k, int n) {
        int v = num(o, k, 0) + n;
        o.addProperty(k, Math.max(0, v));
        return v;
    }

    static boolean eq(JsonObject o, String k, String v) { return v != null && v.equals(str(o, k)); }

    static String now() { return fmt(new Date()); }

    static String fmt(Date d) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d); }

    static long time(String s) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime(); } catch (Exception e) {
            try { return new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime(); } catch (Exception e2) { return 0; }
        }
    }


}
