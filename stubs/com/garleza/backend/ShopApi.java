// Local replacement for the app's HTTP backend (for tests and the start command), not the real service.
// ShopApi: group buys with specifications, orders (0 init, 100 待付款 on commit, 101 after cancel),
// addresses per user, VIP orders made by the web VIP page (a seeded plan, 待付款 at once), payment
// requests for either kind (WeChat / Alipay: created, never reported paid, so nobody becomes VIP) and cards
// (exchange a seeded code once, use a card). Prices come from the chosen specification; the VIP
// price only for a user whose stored VIP flag is set (nothing in this API sets it). Group-buy
// descriptions are stored as Base64 HTML, the data format the detail screen decodes.
package com.garleza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Serves the shop routes from the in-memory Store. orderInit creates an order at INIT. orderCommit
 * checks it again, prices it and moves it to WAIT_PAY. Only from then on does the order count
 * against a specification's stock, because sold counts only orders that holds accepts. Remaining
 * stock and the ended flag are worked out again from the orders table on every view rather than
 * stored. wxPrepay and aliPay accept either a VIP order or the caller's own group-buy order, and
 * only while it is at WAIT_PAY.
 */
final class ShopApi {
    private ShopApi() {}

    static final int INIT = 0, WAIT_PAY = 100, CANCELED = 101;
    static final String WX_APP_ID = "YOUR_WX_APP_ID";   // the id the app registers with the WeChat SDK

    static void register(Web.Router r) {
        r.post("api/groupBuy/page", ShopApi::groupBuyPage);
        r.get("api/groupBuy/info/{id}", ShopApi::groupBuyInfo);
        r.post("api/order/init", ShopApi::orderInit);
        r.post("api/order/commit", ShopApi::orderCommit);
        r.post("api/order/page", ShopApi::orderPage);
        r.get("api/order/info/{id}", ShopApi::orderInfo);
        r.post("api/order/cancel", ShopApi::orderCancel);
        r.post("api/vip/order", ShopApi::vipOrder);
        r.post("api/wx/pay/prepay", ShopApi::wxPrepay);
        r.post("api/ali/pay/appPay", ShopApi::aliPay);
        r.get("api/address/all", ShopApi::addresses);
        r.post("api/address", ShopApi::addressAdd);
        r.put("api/address/{id}", ShopApi::addressUpdate);
        r.delete("api/address/{id}", ShopApi::addressDelete);
        r.post("api/consumptionCard/page", ShopApi::cardPage);
        r.post("api/consumptionCard/exchange", ShopApi::cardExchange);
        r.post("api/consumptionCard/use", ShopApi::cardUse);
    }

    // ------------------------------------------------------------ group buys

    static JsonObject spec(Store s, String specId) {
        for (JsonObject g : s.table("groupBuys"))
            for (JsonElement e : J.arr(g, "groupBuySpecificationList"))
                if (J.eq(e.getAsJsonObject(), "id", specId)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject groupOfSpec(Store s, String specId) {
        for (JsonObject g : s.table("groupBuys"))
            for (JsonElement e : J.arr(g, "groupBuySpecificationList"))
                if (J.eq(e.getAsJsonObject(), "id", specId)) return g;
        return null;
    }

    /** Orders that hold stock (committed and not cancelled). */
    static boolean holds(JsonObject o) { int st = J.num(o, "orderStatusCode", 0); return st != INIT && st != CANCELED && st != 102; }

    static int sold(Store s, String specId) {
        int n = 0;
        for (JsonObject o : s.table("orders")) if (J.eq(o, "specId", specId) && holds(o)) n++;
        return n;
    }

    static JsonObject specView(Store s, JsonObject g, JsonObject sp) {
        JsonObject v = sp.deepCopy();
        v.addProperty("groupBuyId", J.str(g, "id"));
        v.addProperty("groupBuyTitle", J.str(g, "title"));
        v.addProperty("count", Math.max(0, J.num(sp, "stock", 0) - sold(s, J.str(sp, "id"))));
        v.addProperty("priceUnit", J.str(g, "priceUnit", "¥"));
        v.addProperty("marketPriceUnit", J.str(g, "marketPriceUnit", "¥"));
        v.addProperty("vipPriceUnit", J.str(g, "priceUnit", "¥"));
        if (!v.has("createTime")) v.addProperty("createTime", J.str(g, "createTime"));
        if (!v.has("extensionPrice")) v.add("extensionPrice", new JsonArray());
        v.remove("stock");
        return v;
    }

    static boolean ended(Store s, JsonObject g) {
        if (J.time(J.str(g, "endTime", "")) < System.currentTimeMillis()) return true;
        for (JsonElement e : J.arr(g, "groupBuySpecificationList"))
            if (J.num(e.getAsJsonObject(), "stock", 0) - sold(s, J.str(e.getAsJsonObject(), "id")) > 0) return false;
        return true;
    }

    static JsonObject groupView(Store s, JsonObject g) {
        JsonObject v = g.deepCopy();
        JsonArray specs = new JsonArray();
        double min = 0, max = 0;
        int buyers = J.num(g, "count", 0);
        for (JsonElement e : J.arr(g, "groupBuySpecificationList")) {
            JsonObject sv = specView(s, g, e.getAsJsonObject());
            specs.add(sv);
            double p = J.dbl(sv, "price", 0);
            min = specs.size() == 1 ? p : Math.min(min, p);
            max = Math.max(max, p);
            buyers += sold(s, J.str(sv, "id"));
        }
        v.add("groupBuySpecificationList", specs);
        v.addProperty("price", min);
        v.addProperty("minPrice", min);
        v.addProperty("maxPrice", max);
        v.addProperty("count", buyers);
        v.addProperty("end", ended(s, g));
        return v;
    }

    static Object groupBuyPage(Web.Req r) {
        Boolean wantEnd = r.q("isEnd") == null ? null : ContentApi.isTrue(r.q("isEnd"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : ContentApi.sortBy(new ArrayList<>(r.store.table("groupBuys")), "startTime", false))
            if (wantEnd == null || ended(r.store, g) == wantEnd) out.add(groupView(r.store, g));
        return Paging.page(r, out);
    }

    static Object groupBuyInfo(Web.Req r) {
        JsonObject g = r.store.find("groupBuys", r.var("id"));
        if (g == null) throw Web.fail("团购不存在");
        return groupView(r.store, g);
    }

    // ------------------------------------------------------------ orders

    static double money(double v) { return BigDecimal.valueOf(v).setScale(2, java.math.RoundingMode.HALF_UP).doubleValue(); }

    /** Price the user pays for a specification: (VIP price for VIP users, else price) + extension prices. */
    static double priceFor(Store s, JsonObject user, JsonObject sp) {
        double p = s.isVip(user) && sp.has("vipPrice") ? J.dbl(sp, "vipPrice", 0) : J.dbl(sp, "price", 0);
        for (JsonElement e : J.arr(sp, "extensionPrice")) p += J.dbl(e.getAsJsonObject(), "price", 0);
        return money(p);
    }

    static JsonObject myOrder(Web.Req r, String id) {
        String uid = r.uid();
        JsonObject o = r.store.find("orders", id);
        if (o == null || !J.eq(o, "userId", uid)) throw Web.fail("订单不存在");
        return o;
    }

    static Object orderInit(Web.Req r) {
        JsonObject u = r.user();
        String specId = r.p("groupBuySpecificationId");
        JsonObject sp = spec(r.store, specId);
        if (sp == null) throw Web.fail("请选择尺码或套装");
        JsonObject g = groupOfSpec(r.store, specId);
        if (ended(r.store, g)) throw Web.fail("团购已结束");
        if (J.num(sp, "stock", 0) - sold(r.store, specId) <= 0) throw Web.fail("该规格已售罄");
        String id = String.valueOf(r.store.nextId());
        r.store.table("orders").add(J.obj("id", id, "orderSn", "GZ" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id,
                "userId", J.str(u, "id"), "orderType", r.p("orderType") == null ? "group_buy" : r.p("orderType"),
                "groupBuyId", J.str(g, "id"), "specId", specId, "productId", J.str(g, "productId"),
                "orderStatusCode", INIT, "orderPrice", priceFor(r.store, u, sp), "createTime", J.now()));
        return J.obj("orderId", id);
    }

    static Object orderCommit(Web.Req r) {
        JsonObject u = r.user();
        JsonObject o = myOrder(r, r.p("orderId"));
        if (J.num(o, "orderStatusCode", -1) != INIT) throw Web.fail("订单已提交，请勿重复提交");
        String specId = r.p("groupBuySpecificationId");
        if (specId != null && !specId.equals(J.str(o, "specId"))) throw Web.fail("订单规格不一致");
        JsonObject sp = spec(r.store, J.str(o, "specId"));
        JsonObject a = r.store.find("addresses", r.p("addressId"));
        if (a == null || !J.eq(a, "userId", J.str(u, "id"))) throw Web.fail("请选择收货地址");
        if (ended(r.store, groupOfSpec(r.store, J.str(o, "specId")))) throw Web.fail("团购已结束");
        if (J.num(sp, "stock", 0) - sold(r.store, J.str(o, "specId")) <= 0) throw Web.fail("该规格已售罄");
        o.add("addressData", addressView(a));
        o.addProperty("mobile", J.str(a, "mobile"));
        o.addProperty("orderPrice", priceFor(r.store, u, sp));
        o.addProperty("orderStatusCode", WAIT_PAY);
        o.addProperty("commitTime", J.now());
        UserApi.notify(r.store, J.str(u, "id"), "订单已提交", "订单 " + J.str(o, "orderSn") + " 待付款，金额 ¥" + J.dbl(o, "orderPrice", 0));
        return J.obj("id", J.str(o, "id"));
    }

    static String statusText(int code) {
        switch (code) {
            case INIT: return "初始化成功";
            case WAIT_PAY: return "待付款";
            case CANCELED: return "已取消";
            case 102: return "已删除";
            case 201: return "待发货";
            case 300: return "待收货";
            case 301: return "已完成";
            case 401: return "退款";
            case 402: return "退货";
            default: return "";
        }
    }

    static JsonObject orderView(Store s, JsonObject o) {
        JsonObject g = s.find("groupBuys", J.str(o, "groupBuyId"));
        JsonObject sp = spec(s, J.str(o, "specId"));
        JsonObject p = s.find("products", J.str(o, "productId"));
        int code = J.num(o, "orderStatusCode", 0);
        JsonObject product = p != null ? ContentApi.productView(s, p, null)
                : J.obj("id", J.str(o, "productId"), "name", J.str(g, "title"), "imageUrl", J.str(g, "imageUrl"));
        if (g != null) product.addProperty("imageUrl", J.str(g, "imageUrl", J.str(product, "imageUrl")));
        return J.obj("id", J.str(o, "id"), "orderSn", J.str(o, "orderSn"), "orderStatusCode", code, "orderStatusValue", statusText(code),
                "orderPrice", J.dbl(o, "orderPrice", 0), "mobile", J.str(o, "mobile"), "createTime", J.str(o, "createTime"),
                "orderType", J.str(o, "orderType"), "addressData", J.o(o, "addressData"),
                "groupBuySpecification", sp == null || g == null ? null : specView(s, g, sp), "product", product);
    }

    static Object orderPage(Web.Req r) {
        String uid = r.uid();
        String kw = r.q("keyword"), status = r.q("status");
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> mine = r.store.filter("orders", o -> J.eq(o, "userId", uid) && J.num(o, "orderStatusCode", 0) != INIT);
        mine.sort(Comparator.comparing((JsonObject o) -> J.str(o, "createTime", "")).thenComparing(o -> J.lng(o, "id", 0)).reversed());
        for (JsonObject o : mine) {
            if (status != null && !status.equals("-1") && !("," + status + ",").contains("," + J.num(o, "orderStatusCode", 0) + ",")) continue;
            JsonObject v = orderView(r.store, o);
            if (kw != null && !ContentApi.contains(J.str(J.o(v, "groupBuySpecification"), "groupBuyTitle"), kw)
                    && !ContentApi.contains(J.str(J.o(v, "product"), "name"), kw) && !ContentApi.contains(J.str(o, "orderSn"), kw)) continue;
            out.add(v);
        }
        return Paging.page(r, out);
    }

    static Object orderInfo(Web.Req r) { return orderView(r.store, myOrder(r, r.var("id"))); }

    static Object orderCancel(Web.Req r) {
        JsonObject o = myOrder(r, r.q("orderId"));
        int st = J.num(o, "orderStatusCode", 0);
        if (st == CANCELED) throw Web.fail("订单已取消");
        if (st != INIT && st != WAIT_PAY) throw Web.fail("订单当前状态不可取消");
        o.addProperty("orderStatusCode", CANCELED);
        o.addProperty("cancelTime", J.now());
        return null;
    }

    /** The VIP page's order for a seeded plan: waits for payment at once (nothing reports it paid). */
    static Object vipOrder(Web.Req r) {
        JsonObject u = r.user(), plan = r.store.find("vipPlans", r.p("planId"));
        if (plan == null) throw Web.fail("会员套餐不存在");
        String id = String.valueOf(r.store.nextId());
        r.store.table("vipOrders").add(J.obj("id", id, "orderSn", "VIP" + id, "userId", J.str(u, "id"), "orderType", "vip",
                "planId", J.str(plan, "id"), "orderStatusCode", WAIT_PAY, "orderPrice", J.dbl(plan, "price", 0), "createTime", J.now()));
        return J.obj("orderId", id);
    }

    static JsonObject payable(Web.Req r) {
        JsonObject o = r.store.find("vipOrders", r.q("orderId"));
        o = o != null && J.eq(o, "userId", r.uid()) ? o : myOrder(r, r.q("orderId"));
        if (J.num(o, "orderStatusCode", 0) != WAIT_PAY) throw Web.fail("订单当前状态不可支付");
        return o;
    }

    static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02X", x));
            return b.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** Records a WeChat payment request; the order stays 待付款 (nothing reports it paid). */
    static Object wxPrepay(Web.Req r) {
        JsonObject o = payable(r);
        String prepayId = "wx" + Store.randomHex(14), nonce = Store.randomHex(16), ts = String.valueOf(System.currentTimeMillis() / 1000);
        String partner = "1900000000";
        // The sign is the uppercase hex SHA-256 of these parameters with no merchant key mixed in.
        // Real WeChat Pay app signatures are computed with the merchant's secret key, so this
        // value only has the shape of one.
        String sign = sha256("appid=" + WX_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner
                + "&prepayid=" + prepayId + "&timestamp=" + ts);
        r.store.table("payments").add(J.obj("id", String.valueOf(r.store.nextId()), "orderId", J.str(o, "id"), "channel", "wx",
                "prepayId", prepayId, "amount", J.dbl(o, "orderPrice", 0), "status", "NOTPAY", "createTime", J.now()));
        return J.obj("appId", WX_APP_ID, "partnerId", partner, "prepayId", prepayId, "nonceStr", nonce, "timeStamp", ts,
                "packageValue", "Sign=WXPay", "sign", sign);
    }

    /** Records an Alipay payment request and returns the order string; the order stays 待付款. */
    static Object aliPay(Web.Req r) {
        JsonObject o = payable(r);
        String tradeNo = J.str(o, "orderSn");
        String biz = J.GSON.toJson(J.obj("out_trade_no", tradeNo, "total_amount", String.format("%.2f", J.dbl(o, "orderPrice", 0)),
                "subject", "GARLEZA团购订单", "product_code", "QUICK_MSECURITY_PAY"));
        String body = "app_id=2021000000000000&biz_content=" + Web.enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&sign_type=RSA2&timestamp=" + Web.enc(J.now()) + "&version=1.0";
        r.store.table("payments").add(J.obj("id", String.valueOf(r.store.nextId()), "orderId", J.str(o, "id"), "channel", "alipay",
                "tradeNo", tradeNo, "amount", J.dbl(o, "orderPrice", 0), "status", "WAIT_BUYER_PAY", "createTime", J.now()));
        // The sign is a hex SHA-256 digest of the body. That is not the RSA2 signature that the
        // sign_type field names and that Alipay checks, so this order string could not pass
        // Alipay's own verification.
        return body + "&sign=" + Web.enc(sha256(body));
    }

    // ------------------------------------------------------------ addresses

    static JsonObject addressView(JsonObject a) {
        JsonObject v = a.deepCopy();
        v.remove("userId");
        return v;
    }

    static JsonObject readAddress(Web.Req r, JsonObject into) {
        String name = r.b("username"), mobile = r.b("mobile"), province = r.b("province"), city = r.b("city"), detail = r.b("detail");
        if (name == null || name.trim().isEmpty()) throw Web.fail("请填写收货人");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw Web.fail("请填写正确的手机号");
        if (province == null || province.isEmpty() || city == null || city.isEmpty()) throw Web.fail("请选择所在地区");
        if (detail == null || detail.trim().isEmpty()) throw Web.fail("请填写详细地址");
        into.addProperty("username", name.trim());
        into.addProperty("mobile", mobile);
        into.addProperty("province", province);
        into.addProperty("city", city);
        into.addProperty("county", r.b("county") == null ? "" : r.b("county"));
        into.addProperty("detail", detail.trim());
        into.addProperty("postalCode", r.b("postalCode") == null ? "" : r.b("postalCode"));
        into.addProperty("default", J.bool(r.json(), "default"));
        return into;
    }

    static List<JsonObject> mine(Store s, String uid) { return s.filter("addresses", a -> J.eq(a, "userId", uid)); }

    static void keepOneDefault(Store s, String uid, JsonObject chosen) {
        List<JsonObject> all = mine(s, uid);
        if (chosen != null && J.bool(chosen, "default")) for (JsonObject a : all) if (a != chosen) a.addProperty("default", false);
        boolean any = false;
        for (JsonObject a : all) any |= J.bool(a, "default");
        if (!any && !all.isEmpty()) all.get(0).addProperty("default", true);
    }

    static Object addresses(Web.Req r) {
        String uid = r.uid();
        List<JsonObject> all = mine(r.store, uid);
        all.sort(Comparator.comparing((JsonObject a) -> !J.bool(a, "default")));
        JsonArray out = new JsonArray();
        for (JsonObject a : all) out.add(addressView(a));
        return out;
    }

    static Object addressAdd(Web.Req r) {
        String uid = r.uid();
        if (mine(r.store, uid).size() >= 20) throw Web.fail("最多保存20个收货地址");
        JsonObject a = readAddress(r, J.obj("id", String.valueOf(r.store.nextId()), "userId", uid));
        r.store.table("addresses").add(a);
        keepOneDefault(r.store, uid, a);
        return null;
    }

    static JsonObject myAddress(Web.Req r) {
        String uid = r.uid();
        JsonObject a = r.store.find("addresses", r.var("id"));
        if (a == null || !J.eq(a, "userId", uid)) throw Web.fail("地址不存在");
        return a;
    }

    static Object addressUpdate(Web.Req r) {
        JsonObject a = readAddress(r, myAddress(r));
        keepOneDefault(r.store, J.str(a, "userId"), a);
        return null;
    }

    static Object addressDelete(Web.Req r) {
        JsonObject a = myAddress(r);
        r.store.table("addresses").remove(a);
        keepOneDefault(r.store, J.str(a, "userId"), null);
        return null;
    }

    // ------------------------------------------------------------ cards

    static JsonObject cardView(JsonObject c) {
        JsonObject v = c.deepCopy();
        boolean expired = J.time(J.str(c, "expiredTime", "")) < System.currentTimeMillis();
        boolean used = J.eq(c, "status", "used");
        if (!used && expired) v.addProperty("status", "expired");
        v.addProperty("active", !used && !expired);
        v.addProperty("reason", used ? "已使用" : expired ? "已过期" : "");
        v.remove("userId");
        return v;
    }

    static Object cardPage(Web.Req r) {
        String uid = r.uid();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : ContentApi.sortBy(r.store.filter("cards", c -> J.eq(c, "userId", uid)), "createTime", false)) out.add(cardView(c));
        return Paging.page(r, out);
    }

    static Object cardExchange(Web.Req r) {
        String uid = r.uid();
        String code = r.q("exchangeCode");
        if (code == null || code.trim().isEmpty()) throw Web.fail("请输入兑换码");
        JsonObject cc = null;
        for (JsonObject x : r.store.table("cardCodes")) if (code.trim().equalsIgnoreCase(J.str(x, "code"))) cc = x;
        if (cc == null) throw Web.fail("兑换码无效");
        if (cc.has("exchangedBy")) throw Web.fail("兑换码已被使用");
        cc.addProperty("exchangedBy", uid);
        long days = J.lng(cc, "validDays", 30);
        r.store.table("cards").add(J.obj("id", String.valueOf(r.store.nextId()), "userId", uid, "code", J.str(cc, "code"),
                "name", J.str(cc, "name"), "associatedType", J.str(cc, "associatedType"), "status", "unused",
                "createTime", J.now(), "expiredTime", J.fmt(new Date(System.currentTimeMillis() + days * 24 * 3600 * 1000))));
        return null;
    }

    static Object cardUse(Web.Req r) {
        String uid = r.uid();
        JsonObject c = r.store.find("cards", r.b("id"));
        if (c == null || !J.eq(c, "userId", uid)) throw Web.fail("卡券不存在");
        if (r.b("code") != null && !r.b("code").equalsIgnoreCase(J.str(c, "code"))) throw Web.fail("卡券信息不一致");
        if (!J.bool(cardView(c), "active")) throw Web.fail(J.eq(c, "status", "used") ? "卡券已使用" : "卡券已过期");
        c.addProperty("status", "used");
        c.addProperty("usedTime", J.now());
        return null;
    }
}
