// Local replacement for the app's HTTP backend (for tests and the start command), not the real service.
// AuthApi: SMS codes, phone login, token refresh, WeChat login and phone binding, profile and uploads.
package com.garleza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Each handler reads its input through Web.Req and returns the data that BackendServer wraps in
 * its envelope, or throws Web.fail or ApiError to answer with an error. Users, SMS codes, WeChat
 * users and tokens all live in the shared in-memory Store, so resetStore discards them.
 */
final class AuthApi {
    private AuthApi() {}

    static void register(Web.Router r) {
        r.post("api/sms/getSmsCode", AuthApi::smsCode);
        r.post("api/user/login", AuthApi::login);
        r.put("api/user/refreshToken", AuthApi::refreshToken);
        r.get("api/wx/user/getWxUserData", AuthApi::wxUserData);
        r.post("api/wx/user/bindWxUserMobile", AuthApi::bindWx);
        r.get("api/user/info", AuthApi::userInfo);
        r.get("api/user/info/{userId}", AuthApi::otherUserInfo);
        r.post("api/user/updateInfo", AuthApi::updateInfo);
        r.post("api/user/ico", AuthApi::uploadIco);
        r.post("api/image/user", AuthApi::uploadImages);
    }

    static String mobile(Web.Req r) {
        String m = r.b("mobile");
        // Only an 11-digit number that starts with 1 passes. Anything else, including a missing
        // field, fails before the store is touched.
        if (m == null || !m.matches("1\\d{10}")) throw Web.fail("请输入正确的手机号");
        return m;
    }

    static Object smsCode(Web.Req r) {
        String id = r.store.sendSms(mobile(r));
        return J.obj("messageId", id, "msgId", id);
    }

    static Object login(Web.Req r) {
        String m = mobile(r);
        r.store.checkSms(m, r.b("code"), r.b("msgId"));
        JsonObject u = r.store.userForMobile(m);
        return r.store.issueTokens(J.str(u, "id"));
    }

    static Object refreshToken(Web.Req r) {
        return r.store.refresh(r.b("refreshToken"), r.b("userId"));
    }

    static Object wxUserData(Web.Req r) {
        String code = r.q("code");
        if (code == null) throw Web.fail("微信授权失败，请重试");
        JsonObject wx = r.store.wxUserForCode(code);
        String userId = J.str(wx, "userId");
        if (userId == null || r.store.user(userId) == null)
            throw new Web.ApiError(1, "用户未绑定手机号", J.obj("wxUserId", J.str(wx, "id")));
        return r.store.issueTokens(userId);
    }

    static Object bindWx(Web.Req r) {
        String m = mobile(r);
        JsonObject wx = r.store.find("wxUsers", r.b("wxUserId"));
        if (wx == null) throw Web.fail("微信用户不存在，请重新授权");
        r.store.checkSms(m, r.b("code"), r.b("msgId"));
        JsonObject u = r.store.userForMobile(m);
        String uid = J.str(u, "id");
        for (JsonObject other : r.store.table("wxUsers"))
            if (other != wx && J.eq(other, "userId", uid)) other.remove("userId"); // one WeChat account per phone
        wx.addProperty("userId", uid);
        u.addProperty("wxUserId", J.str(wx, "id"));
        if (J.str(u, "imageUrl", "").isEmpty() && !J.str(wx, "headimgurl", "").isEmpty()) u.addProperty("imageUrl", J.str(wx, "headimgurl"));
        return r.store.issueTokens(uid);
    }

    /** The profile of the signed-in user (UserInfo). */
    static Object userInfo(Web.Req r) {
        JsonObject u = r.user();
        JsonObject o = profile(r.store, u);
        JsonObject user = r.store.publicUser(J.str(u, "id"));
        user.addProperty("mobile", J.str(u, "mobile"));
        o.add("user", user);
        o.add("userBanner", r.store.seedCopy("userBanner"));
        o.add("userMenus", r.store.seedCopy("userMenus"));
        o.add("shareData", r.store.seedCopy("shareData"));
        return o;
    }

    /** Another user's public profile (SearchUserInfo). */
    static Object otherUserInfo(Web.Req r) {
        JsonObject u = r.store.user(r.var("userId"));
        if (u == null) throw Web.fail("用户不存在");
        JsonObject o = profile(r.store, u);
        o.add("user", r.store.publicUser(J.str(u, "id")));
        return o;
    }

    static JsonObject profile(Store s, JsonObject u) {
        boolean vip = s.isVip(u), ver = J.bool(u, "verified");
        JsonObject o = J.obj("isVip", vip, "vip", vip, "isVerified", ver, "verified", ver,
                "expirationTime", vip ? J.str(u, "vipExpirationTime") : null,
                "userMeta", J.obj("verified", ver, "isVerified", ver, "verificationInfo", J.str(u, "verificationInfo", "")));
        JsonObject wx = s.find("wxUsers", J.str(u, "wxUserId"));
        if (wx != null) o.add("wxUser", J.obj("sex", J.str(wx, "sex", "UNKNOWN"), "city", J.str(wx, "city", ""),
                "nickname", J.str(wx, "nickname"), "headimgurl", J.str(wx, "headimgurl")));
        return o;
    }

    static Object updateInfo(Web.Req r) {
        JsonObject u = r.user();
        String name = r.b("username");
        if (name == null || name.trim().isEmpty()) throw Web.fail("昵称不能为空");
        name = name.trim();
        if (name.length() > 20) throw Web.fail("昵称不能超过20个字");
        for (JsonObject o : r.store.table("users"))
            if (o != u && name.equals(J.str(o, "username"))) throw Web.fail("该昵称已被使用");
        u.addProperty("username", name);
        return null;
    }

    static Object uploadIco(Web.Req r) {
        JsonObject u = r.user();
        for (Web.Part p : r.parts()) {
            if (p.filename == null && !"icoFile".equals(p.name)) continue;
            if (p.data.length == 0) throw Web.fail("图片为空");
            String url = r.store.putImage(r.origin(), p.filename, p.contentType, p.data);
            u.addProperty("imageUrl", url);
            return J.obj("imageUrl", url, "icoUrl", url, "url", url);
        }
        throw Web.fail("请选择头像图片");
    }

    static Object uploadImages(Web.Req r) {
        r.user();
        JsonArray urls = new JsonArray();
        for (Web.Part p : r.parts()) {
            if (p.filename == null || p.data.length == 0) continue;
            urls.add(r.store.putImage(r.origin(), p.filename, p.contentType, p.data));
        }
        if (urls.size() == 0) throw Web.fail("请选择图片");
        return J.obj("imageUrls", urls);
    }
}
