// Local replacement for the app's HTTP backend (for tests and the start command), not the real service.
// Store: all state in memory, seeded from seed.json beside this class. Records are Gson JsonObjects
// kept in named tables; users, tokens, SMS codes, WeChat users, likes and images have helpers here.
// The server calls handlers while holding this object's lock; tests should do the same
// (synchronized (store) { ... }) when they change state while the app is running.
package com.garleza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class Store {
    static final SecureRandom RND = new SecureRandom();
    /** Error code for an unknown or revoked token: with msg "请重新登录" the app logs out. */
    public static final int CODE_LOGIN_AGAIN = 1001;
    /** Error code for an expired (but known) token: the app's 401 path (refresh_token event). */
    public static final int CODE_TOKEN_EXPIRED = 401;

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final JsonObject singles = new JsonObject();
    private long seq = 100000;

    // auth state
    private final Map<String, Sms> sms = new HashMap<>();          // mobile -> last code sent
    private final Map<String, Token> tokens = new HashMap<>();     // access token -> info
    private final Map<String, String> refreshTokens = new HashMap<>(); // refresh token -> access token
    private final Map<String, String> wxByAuthCode = new HashMap<>();  // auth code -> wxUserId
    private final Set<String> likes = new HashSet<>();             // kind:targetId:userId
    private final Map<String, Image> images = new HashMap<>();
    /** Access token lifetime; tests may shorten it to reach the expired path. */
    public long tokenTtlMillis = 7L * 24 * 3600 * 1000;
    /** SMS code lifetime. */
    public long smsTtlMillis = 5L * 60 * 1000;

    static final class Sms { String code, messageId; long time; boolean used; int wrong; }
    static final class Token { String userId, refresh; long expires; }
    static final class Image { final String contentType; final byte[] data; Image(String t, byte[] d) { contentType = t; data = d; } }

    // ---------------------------------------------------------------- seed

    static Store fromSeed() {
        Store s = new Store();
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json not found beside " + Store.class.getName());
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            root = (JsonObject) resolveTimes(root);
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    List<JsonObject> list = new ArrayList<>();
                    for (JsonElement x : e.getValue().getAsJsonArray()) if (x.isJsonObject()) list.add(x.getAsJsonObject());
                    s.tables.put(e.getKey(), list);
                } else s.singles.add(e.getKey(), e.getValue());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        CommentApi.normalizeSeed(s);
        return s;
    }

    /** "@day+N HH:mm:ss" in the seed becomes that time N days from today ("yyyy-MM-dd HH:mm:ss"). */
    private static JsonElement resolveTimes(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) o.add(x.getKey(), resolveTimes(x.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(resolveTimes(x));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("@day")) {
            String s = e.getAsString().substring(4).trim();
            int sp = s.indexOf(' ');
            int days = Integer.parseInt((sp < 0 ? s : s.substring(0, sp)).replace("+", ""));
            String hm = sp < 0 ? "00:00:00" : s.substring(sp + 1);
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, days);
            return new JsonPrimitive(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + hm);
        }
        return e;
    }

    // ---------------------------------------------------------------- tables

    /** The named table (created empty when missing). */
    public List<JsonObject> table(String name) { return tables.computeIfAbsent(name, k -> new ArrayList<>()); }

    /** A single seeded object or value (e.g. "home"). */
    public JsonElement single(String name) { return singles.get(name); }

    /** A copy of a seeded single, or of a table as an array. */
    JsonElement seedCopy(String key) { return singles.has(key) ? singles.get(key).deepCopy() : J.arr(table(key)).deepCopy(); }

    public JsonObject find(String table, String id) {
        if (id == null) return null;
        for (JsonObject o : table(table)) if (id.equals(J.str(o, "id"))) return o;
        return null;
    }

    public List<JsonObject> filter(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) if (p.test(o)) out.add(o);
        return out;
    }

    public long nextId() { return ++seq; }

    static String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RND.nextInt(10));
        return b.toString();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RND.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ---------------------------------------------------------------- users

    public JsonObject user(String id) { return find("users", id); }

    public synchronized JsonObject userByMobile(String mobile) {
        for (JsonObject u : table("users")) if (J.eq(u, "mobile", mobile)) return u;
        return null;
    }

    /** Tests: the id of the user with this phone (null before the first login). */
    public synchronized String userIdByMobile(String mobile) { JsonObject u = userByMobile(mobile); return u == null ? null : J.str(u, "id"); }

    /** Finds the user of this phone, or creates one (first login). */
    JsonObject userForMobile(String mobile) {
        JsonObject u = userByMobile(mobile);
        if (u != null) return u;
        String id = String.valueOf(nextId());
        u = J.obj("id", id, "mobile", mobile, "username", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)),
                "imageUrl", "", "vip", false, "verified", false, "createTime", J.now());
        table("users").add(u);
        return u;
    }

    /** Tests only: makes a user VIP (or not). Nothing in the API does this. */
    public synchronized void setVip(String userId, boolean vip) {
        JsonObject u = user(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        u.addProperty("vip", vip);
        if (vip) u.addProperty("vipExpirationTime", J.fmt(new java.util.Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
    }

    public boolean isVip(JsonObject u) { return u != null && J.bool(u, "vip"); }

    /** Public view of a user, as embedded in comments, posts and lists. */
    JsonObject publicUser(String userId) {
        JsonObject u = user(userId);
        if (u == null) return J.obj("id", userId, "username", "已注销用户", "imageUrl", "");
        boolean vip = isVip(u), ver = J.bool(u, "verified");
        return J.obj("id", J.str(u, "id"), "username", J.str(u, "username"), "imageUrl", J.str(u, "imageUrl", ""),
                "vip", vip, "isVip", vip, "verified", ver, "isVerified", ver);
    }

    // ---------------------------------------------------------------- SMS

    /** Issues a fresh random code for this phone and writes it to the log; returns the message id. */
    String sendSms(String mobile) {
        Sms s = new Sms();
        s.code = randomDigits(6);
        s.messageId = randomHex(8);
        s.time = System.currentTimeMillis();
        sms.put(mobile, s);
        System.out.println("SMS to " + mobile + ": " + s.code);
        System.out.flush();
        return s.messageId;
    }

    /** Tests: the last code sent to this phone (null if none). */
    public synchronized String lastSmsCode(String mobile) { Sms s = sms.get(mobile); return s == null ? null : s.code; }

    /** Checks a code once: a right code is used up; a wrong one is refused. */
    void checkSms(String mobile, String code, String messageId) {
        Sms s = mobile == null ? null : sms.get(mobile);
        if (s == null || s.used) throw Web.fail("请先获取验证码");
        if (System.currentTimeMillis() - s.time > smsTtlMillis) throw Web.fail("验证码已过期，请重新获取");
        if ((messageId != null && !messageId.isEmpty() && !messageId.equals(s.messageId)) || code == null || !code.equals(s.code)) {
            if (++s.wrong >= 5) { s.used = true; throw Web.fail("验证码错误次数过多，请重新获取"); }
            throw Web.fail("验证码错误");
        }
        s.used = true;
    }

    // ---------------------------------------------------------------- tokens

    /** New token pair for the user: {token, refreshToken, userId, ...}. */
    JsonObject issueTokens(String userId) {
        Token t = new Token();
        t.userId = userId;
        t.refresh = randomHex(24);
        t.expires = System.currentTimeMillis() + tokenTtlMillis;
        String token = randomHex(24);
        tokens.put(token, t);
        refreshTokens.put(t.refresh, token);
        return J.obj("token", token, "refreshToken", t.refresh, "userId", userId,
                "expireTime", J.fmt(new java.util.Date(t.expires)), "expire", tokenTtlMillis / 1000);
    }

    /** Exchanges a refresh token for a new pair; the old pair is revoked. */
    JsonObject refresh(String refreshToken, String userId) {
        String old = refreshToken == null ? null : refreshTokens.get(refreshToken);
        Token t = old == null ? null : tokens.get(old);
        if (t == null || (userId != null && !userId.isEmpty() && !userId.equals(t.userId)))
            throw new Web.ApiError(CODE_LOGIN_AGAIN, "请重新登录");
        revoke(old);
        return issueTokens(t.userId);
    }

    public synchronized void revoke(String token) {
        Token t = tokens.remove(token);
        if (t != null) refreshTokens.remove(t.refresh);
    }

    /** Revokes every token of a user (tests: force "login expired"). */
    public synchronized void revokeAll(String userId) {
        for (String tok : new ArrayList<>(tokens.keySet())) if (userId.equals(tokens.get(tok).userId)) revoke(tok);
    }

    /** Tests: makes the user's tokens expire now. */
    public synchronized void expireAll(String userId) {
        for (Token t : tokens.values()) if (userId.equals(t.userId)) t.expires = 0;
    }

    /** The user of a token. required: a missing/unknown/revoked/expired token is an error; else null. */
    JsonObject userForToken(String token, boolean required) {
        Token t = token == null || token.isEmpty() ? null : tokens.get(token);
        JsonObject u = t == null ? null : user(t.userId);
        if (u == null) {
            if (required) throw new Web.ApiError(CODE_LOGIN_AGAIN, "请重新登录");
            return null;
        }
        if (t.expires < System.currentTimeMillis()) {
            if (required) throw new Web.ApiError(CODE_TOKEN_EXPIRED, "登录已过期，请重新登录");
            return null;
        }
        return u;
    }

    /** Tests: the user id a token belongs to (null if unknown). */
    public synchronized String userIdOfToken(String token) { Token t = tokens.get(token); return t == null ? null : t.userId; }

    // ---------------------------------------------------------------- WeChat

    /** The WeChat user an auth code identifies (same code = same WeChat user). */
    JsonObject wxUserForCode(String code) {
        String id = wxByAuthCode.get(code);
        if (id == null) {
            id = "wx" + nextId();
            wxByAuthCode.put(code, id);
            table("wxUsers").add(J.obj("id", id, "openid", "o" + randomHex(10), "nickname", "微信用户" + id.substring(2),
                    "sex", "UNKNOWN", "city", "", "headimgurl", ""));
        }
        return find("wxUsers", id);
    }

    // ---------------------------------------------------------------- likes

    /** Likes a target once per user; returns false if it was already liked. */
    boolean like(String kind, String targetId, String userId) { return likes.add(kind + ":" + targetId + ":" + userId); }

    boolean unlike(String kind, String targetId, String userId) { return likes.remove(kind + ":" + targetId + ":" + userId); }

    boolean liked(String kind, String targetId, String userId) {
        return userId != null && likes.contains(kind + ":" + targetId + ":" + userId);
    }

    // ---------------------------------------------------------------- images

    String putImage(String origin, String filename, String contentType, byte[] data) {
        String ext = "jpg";
        if (filename != null && filename.lastIndexOf('.') > 0) ext = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase();
        if (!ext.matches("[a-z0-9]{1,5}")) ext = "jpg";
        String name = randomHex(10) + "." + ext;
        String type = ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : ext.equals("webp") ? "image/webp" : "image/jpeg";
        images.put(name, new Image(type, data));
        return origin + "/files/" + name;
    }

    Image image(String name) { return images.get(name); }

    /** Tests: number of stored uploads. */
    public synchronized int imageCount() { return images.size(); }
}
