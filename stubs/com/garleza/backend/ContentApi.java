// Local replacement for the app's HTTP backend (for tests and the start command), not the real service.
// ContentApi: home feed, channels and the user's subscriptions, launches (lists, calendar, today,
// recommend, detail), products (search, detail), articles, timeline Q&A, consignments and posted
// tips (information). Views are computed from the store on every call (counts, likes of the viewer).
package com.garleza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Registers the route handlers on a Web.Router, and each handler works directly on the Store's
 * JSON tables. Read handlers filter records, sort them by plain string comparison of a field such
 * as startTime, and build deep-copied views. The views add viewer-dependent values (praised) and
 * computed counts, and Paging.page splits them into pages. A record counts as published only when
 * it is not flagged deleted and has no status field at all. Launches and tip articles added
 * through the information routes carry status "to_audit", so every listing that checks published
 * leaves them out. Write handlers (channel update, timeline add or delete, tips) change the
 * store's tables in place and return null or a small id object.
 */
final class ContentApi {
    private ContentApi() {}

    static void register(Web.Router r) {
        r.get("api/home", ContentApi::home);
        r.get("api/channel/all", ContentApi::channelsFlat);
        r.get("api/channel/tree", ContentApi::channelTree);
        r.get("api/channel/user/all", ContentApi::userChannelsFlat);
        r.get("api/channel/user/tree", ContentApi::userChannelTree);
        r.put("api/channel/user/update", ContentApi::updateUserChannels);

        r.get("api/launch/today", ContentApi::launchToday);
        r.post("api/launch/page", q -> launchPage(q, false));
        r.post("api/launch/calendar/page", q -> launchPage(q, true));
        r.post("api/launch/user/page", ContentApi::launchUserPage);
        r.post("api/launch/recommend/page", ContentApi::launchRecommend);
        r.get("api/launch/info/{launchId}", ContentApi::launchInfo);

        r.post("api/product/search", ContentApi::productSearch);
        r.post("api/product/info/{code}", ContentApi::productByCode);
        r.get("api/product/info/{id}", ContentApi::productById);

        r.post("api/article/page", ContentApi::articlePage);
        r.get("api/article/info/{id}", ContentApi::articleInfo);

        r.post("api/timeline/page", ContentApi::timelinePage);
        r.post("api/timeline/search", ContentApi::timelineSearch);
        r.post("api/timeline/user/page", ContentApi::timelineUserPage);
        r.get("api/timeline/info/{id}", ContentApi::timelineInfo);
        r.delete("api/timeline/info/{id}", ContentApi::timelineDelete);
        r.post("api/timeline", ContentApi::timelineAdd);

        r.post("api/consignment/page", ContentApi::consignmentPage);
        r.post("api/consignment/info", ContentApi::consignmentInfo);

        r.post("api/information/addLaunch", ContentApi::addLaunchTip);
        r.post("api/information/addInfo", ContentApi::addInfoTip);
        r.post("api/information/user/page", ContentApi::myTips);
    }

    static boolean published(JsonObject o) { return !J.bool(o, "deleted") && !o.has("status"); }

    static List<JsonObject> sortBy(List<JsonObject> l, String key, boolean asc) {
        Comparator<JsonObject> c = Comparator.comparing(x -> J.str(x, key, ""));
        l.sort(asc ? c : c.reversed());
        return l;
    }

    static boolean contains(String s, String kw) { return s != null && s.toLowerCase().contains(kw.toLowerCase()); }

    // ------------------------------------------------------------ home

    static Object home(Web.Req r) {
        Store s = r.store;
        String viewer = r.optUid();
        JsonObject seed = s.single("home") == null ? new JsonObject() : s.single("home").getAsJsonObject();
        JsonObject o = new JsonObject();
        o.add("bannerList", J.arr(seed, "bannerList").deepCopy());
        o.add("homeMenus", J.arr(seed, "homeMenus").deepCopy());
        o.add("smallBanners", J.arr(seed, "smallBanners").deepCopy());
        JsonArray products = new JsonArray();
        for (JsonObject p : s.table("products")) if (J.bool(p, "hot")) products.add(productView(s, p, viewer));
        o.add("productList", products);
        JsonArray articles = new JsonArray();
        for (JsonObject a : sortBy(s.filter("articles", a -> published(a) && J.eq(a, "tagCode", "article")), "publishTime", false))
            if (articles.size() < 3) articles.add(articleView(s, a, viewer));
        o.add("articleList", articles);
        JsonArray comments = new JsonArray();
        for (JsonObject c : sortBy(s.filter("comments", c -> !J.eq(c, "kind", "product")), "createTime", false)) {
            if (comments.size() >= 10) break;
            String kind = J.str(c, "kind"), tid = J.str(c, "targetId");
            JsonObject t = CommentApi.target(s, kind, tid);
            if (t == null) continue;
            JsonObject v = CommentApi.base(s, c, viewer);
            String type = kind.equals("launch") ? "launch_comment" : kind.equals("consignment") ? "Consignment_comment"
                    : CommentApi.isTimeline(s, tid) ? "qa_comment" : "article_comment";
            v.addProperty("commentType", type);
            v.addProperty("commentTypeId", tid);
            v.addProperty("relateTitle", CommentApi.title(kind, t));
            v.addProperty("relateImageUrl", CommentApi.image(t));
            comments.add(v);
        }
        o.add("commentList", comments);
        return o;
    }

    // ------------------------------------------------------------ channels

    static JsonObject subView(JsonObject main, JsonObject sub, Set<Long> selected) {
        JsonObject v = sub.deepCopy();
        v.addProperty("parentId", J.lng(main, "id", 0));
        v.addProperty("parentName", J.str(main, "name"));
        if (!v.has("hot")) v.addProperty("hot", false);
        v.addProperty("select", selected != null && selected.contains(J.lng(sub, "id", 0)));
        return v;
    }

    static JsonArray tree(Store s, Set<Long> only, Set<Long> selected) {
        JsonArray out = new JsonArray();
        for (JsonObject m : s.table("channels")) {
            JsonObject v = m.deepCopy();
            JsonArray subs = new JsonArray();
            for (JsonElement e : J.arr(m, "subChannels")) {
                JsonObject sub = e.getAsJsonObject();
                if (only == null || only.contains(J.lng(sub, "id", 0))) subs.add(subView(m, sub, selected));
            }
            if (only != null && subs.size() == 0) continue;
            v.add("subChannels", subs);
            out.add(v);
        }
        return out;
    }

    static JsonArray flat(JsonArray tree) {
        JsonArray out = new JsonArray();
        for (JsonElement m : tree) {
            JsonObject main = m.getAsJsonObject().deepCopy();
            JsonArray subs = J.arr(main, "subChannels");
            main.remove("subChannels");
            main.addProperty("parentId", 0);
            out.add(main);
            for (JsonElement sub : subs) out.add(sub);
        }
        return out;
    }

    static JsonObject subChannel(Store s, long id) {
        for (JsonObject m : s.table("channels"))
            for (JsonElement e : J.arr(m, "subChannels")) if (J.lng(e.getAsJsonObject(), "id", 0) == id) return subView(m, e.getAsJsonObject(), null);
        return null;
    }

    static Set<Long> userChannels(JsonObject u) {
        Set<Long> ids = new HashSet<>();
        if (u != null) for (JsonElement e : J.arr(u, "channelIds")) ids.add(e.getAsLong());
        return ids;
    }

    static Object channelTree(Web.Req r) { return tree(r.store, null, userChannels(r.optUser())); }

    static Object channelsFlat(Web.Req r) { return flat(tree(r.store, null, userChannels(r.optUser()))); }

    static Object userChannelTree(Web.Req r) { Set<Long> ids = userChannels(r.user()); return tree(r.store, ids, ids); }

    static Object userChannelsFlat(Web.Req r) { Set<Long> ids = userChannels(r.user()); return flat(tree(r.store, ids, ids)); }

    static Object updateUserChannels(Web.Req r) {
        JsonObject u = r.user();
        String ids = r.b("channelIds");
        JsonArray keep = new JsonArray();
        if (ids != null) for (String x : ids.split(",")) {
            if (x.trim().isEmpty()) continue;
            long id;
            try { id = Long.parseLong(x.trim()); } catch (NumberFormatException e) { throw Web.fail("频道参数错误"); }
            if (subChannel(r.store, id) == null) throw Web.fail("频道不存在：" + x.trim());
            if (!keep.contains(new com.google.gson.JsonPrimitive(id))) keep.add(id);
        }
        u.add("channelIds", keep);
        return null;
    }

    // ------------------------------------------------------------ launches

    static JsonObject launchView(Store s, JsonObject l, String viewer) {
        JsonObject v = l.deepCopy();
        String id = J.str(l, "id");
        v.addProperty("praised", s.liked("launch", id, viewer) ? 1 : 0);
        v.addProperty("praiseCount", J.num(l, "praiseCount", 0));
        v.addProperty("commentCount", CommentApi.count(s, "launch", id));
        String uid = J.str(l, "userId");
        if (uid != null) {
            JsonObject u = s.publicUser(uid);
            v.add("userRelate", J.obj("userId", uid, "username", J.str(u, "username"), "userImage", J.str(u, "imageUrl"),
                    "vip", J.bool(u, "vip"), "verified", J.bool(u, "verified")));
        }
        if (!v.has("createTime")) v.addProperty("createTime", J.str(l, "startTime"));
        for (String k : new String[]{"recommend", "productId", "userId", "deleted"}) v.remove(k);
        return v;
    }

    static List<JsonObject> launches(Store s) { return s.filter("launches", ContentApi::published); }

    static List<JsonObject> views(Store s, List<JsonObject> ls, String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : ls) out.add(launchView(s, l, viewer));
        return out;
    }

    static boolean isTrue(String v) { return "true".equalsIgnoreCase(v) || "1".equals(v); }

    static Object launchPage(Web.Req r, boolean calendar) {
        String code = r.q("launchProductId");
        long main = r.num("mainChannel"), sub = r.num("subChannel");
        long from = r.q("startTime") == null ? 0 : J.time(r.q("startTime"));
        long to = r.q("endTime") == null ? Long.MAX_VALUE : J.time(r.q("endTime"));
        List<JsonObject> ls = new ArrayList<>();
        for (JsonObject l : launches(r.store)) {
            if (code != null && !code.equalsIgnoreCase(J.str(l, "launchProductId"))) continue;
            if (main > 0 && J.lng(l, "mainChannel", 0) != main) continue;
            if (sub > 0 && J.lng(l, "subChannel", 0) != sub) continue;
            long t = J.time(J.str(l, "startTime", ""));
            if (t < from || t > to) continue;
            ls.add(l);
        }
        String order = J.str(r.json(), "order", "start_time");
        String key = order.contains("create") ? "createTime" : order.contains("update") ? "updateTime" : "startTime";
        boolean asc = r.q("isAsc") != null ? isTrue(r.q("isAsc")) : calendar;
        return Paging.page(r, views(r.store, sortBy(ls, key, asc), r.optUid()));
    }

    /** Launches in the channels the user follows (all launches when none are followed). */
    static Object launchUserPage(Web.Req r) {
        JsonObject u = r.optUser();
        Set<Long> ids = userChannels(u);
        List<JsonObject> ls = new ArrayList<>();
        for (JsonObject l : launches(r.store)) if (ids.isEmpty() || ids.contains(J.lng(l, "subChannel", 0))) ls.add(l);
        return Paging.page(r, views(r.store, sortBy(ls, "startTime", false), u == null ? null : J.str(u, "id")));
    }

    static Object launchRecommend(Web.Req r) {
        long now = System.currentTimeMillis() - 24L * 3600 * 1000;
        List<JsonObject> ls = new ArrayList<>();
        for (JsonObject l : launches(r.store)) if (J.bool(l, "recommend") && J.time(J.str(l, "startTime", "")) >= now) ls.add(l);
        return Paging.page(r, views(r.store, sortBy(ls, "startTime", true), r.optUid()));
    }

    static Object launchToday(Web.Req r) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<JsonObject> ls = new ArrayList<>();
        for (JsonObject l : launches(r.store)) if (J.str(l, "startTime", "").startsWith(today)) ls.add(l);
        JsonArray out = new JsonArray();
        for (JsonObject v : views(r.store, sortBy(ls, "startTime", true), r.optUid())) out.add(v);
        return out;
    }

    static Object launchInfo(Web.Req r) {
        JsonObject l = r.store.find("launches", r.var("launchId"));
        if (l == null || J.bool(l, "deleted")) throw Web.fail("发售信息不存在或已删除");
        return launchView(r.store, l, r.optUid());
    }

    // ------------------------------------------------------------ products

    static JsonObject productView(Store s, JsonObject p, String viewer) {
        JsonObject v = p.deepCopy();
        v.remove("hot");
        String code = J.str(p, "launchProductId");
        long now = System.currentTimeMillis();
        int done = 0, coming = 0;
        for (JsonObject l : launches(s)) {
            if (code == null || !code.equalsIgnoreCase(J.str(l, "launchProductId"))) continue;
            if (J.time(J.str(l, "startTime", "")) <= now) done++; else coming++;
        }
        v.addProperty("launchCount", done);
        v.addProperty("noLaunchCount", coming);
        v.addProperty("praised", s.liked("product", J.str(p, "id"), viewer) ? 1 : 0);
        v.addProperty("praiseCount", J.num(p, "praiseCount", 0));
        v.addProperty("commentCount", CommentApi.count(s, "product", J.str(p, "id")));
        return v;
    }

    static Object productSearch(Web.Req r) {
        String kw = r.q("keyword");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : r.store.table("products"))
            if (kw == null || contains(J.str(p, "name"), kw) || contains(J.str(p, "launchProductId"), kw)) out.add(productView(r.store, p, r.optUid()));
        return Paging.page(r, out);
    }

    static Object productByCode(Web.Req r) {
        String code = r.var("code");
        for (String c : new String[]{code, Web.dec(code)})
            for (JsonObject p : r.store.table("products")) if (c.equalsIgnoreCase(J.str(p, "launchProductId"))) return productView(r.store, p, r.optUid());
        throw Web.fail("未找到该货号的产品");
    }

    static Object productById(Web.Req r) {
        JsonObject p = r.store.find("products", r.var("id"));
        if (p == null) throw Web.fail("产品不存在");
        return productView(r.store, p, r.optUid());
    }

    // ------------------------------------------------------------ articles

    static JsonObject articleView(Store s, JsonObject a, String viewer) {
        JsonObject v = a.deepCopy();
        String id = J.str(a, "id");
        JsonObject u = s.publicUser(J.str(a, "userId"));
        v.add("user", u);
        if (!v.has("auth")) v.addProperty("auth", J.str(u, "username"));
        if (!v.has("imageUrl")) v.addProperty("imageUrl", CommentApi.image(a));
        v.addProperty("praised", s.liked("article", id, viewer) ? 1 : 0);
        v.addProperty("praiseCount", J.num(a, "praiseCount", 0));
        v.addProperty("commentCount", CommentApi.count(s, "article", id));
        v.remove("userId");
        return v;
    }

    static Object articlePage(Web.Req r) {
        String tag = r.q("tagCode", "article");
        long main = r.num("mainChannel"), sub = r.num("subChannel");
        List<JsonObject> ls = new ArrayList<>();
        for (JsonObject a : r.store.table("articles")) {
            if (!published(a) || !J.eq(a, "tagCode", tag)) continue;
            if (main > 0 && J.lng(a, "mainChannel", 0) != main) continue;
            if (sub > 0 && J.lng(a, "subChannel", 0) != sub) continue;
            ls.add(a);
        }
        String viewer = r.optUid();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : sortBy(ls, "publishTime", isTrue(r.q("isAsc")))) out.add(articleView(r.store, a, viewer));
        return Paging.page(r, out);
    }

    /** The article as a small web page for the in-app browser (title and text), or null. */
    static String articleHtml(Store s, String id) {
        JsonObject a = s.find("articles", id);
        if (a == null || !published(a)) return null;
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(J.str(a, "title", ""))).append("</title></head><body><h1>").append(esc(J.str(a, "title", "")))
                .append("</h1><p>").append(esc(J.str(a, "content", ""))).append("</p></body></html>");
        return b.toString();
    }

    static String esc(String t) { return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    static Object articleInfo(Web.Req r) {
        JsonObject a = r.store.find("articles", r.var("id"));
        if (a == null || J.bool(a, "deleted")) throw Web.fail("文章不存在或已删除");
        return articleView(r.store, a, r.optUid());
    }

    // ------------------------------------------------------------ timeline Q&A

    static JsonObject qaView(Store s, JsonObject t, String viewer) {
        JsonObject v = t.deepCopy();
        String id = J.str(t, "id");
        v.add("user", s.publicUser(J.str(t, "userId")));
        v.addProperty("praised", s.liked("article", id, viewer) ? 1 : 0);
        v.addProperty("praiseCount", J.num(t, "praiseCount", 0));
        v.addProperty("commentCount", CommentApi.count(s, "article", id));
        v.addProperty("mine", viewer != null && viewer.equals(J.str(t, "userId")));
        return v;
    }

    static Object qaPage(Web.Req r, List<JsonObject> ls) {
        String viewer = r.optUid();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : sortBy(ls, "publishTime", isTrue(r.q("isAsc")))) out.add(qaView(r.store, t, viewer));
        return Paging.page(r, out);
    }

    static Object timelinePage(Web.Req r) {
        String tag = r.q("tagCode");
        return qaPage(r, r.store.filter("timelines", t -> !J.bool(t, "deleted") && (tag == null || J.eq(t, "tagCode", tag))));
    }

    static Object timelineSearch(Web.Req r) {
        String tag = r.q("tagCode"), kw = r.q("keyword");
        if (kw == null) throw Web.fail("请输入搜索关键词");
        return qaPage(r, r.store.filter("timelines", t -> !J.bool(t, "deleted") && (tag == null || J.eq(t, "tagCode", tag))
                && (contains(J.str(t, "title"), kw) || contains(J.str(t, "subTitle"), kw))));
    }

    static Object timelineUserPage(Web.Req r) {
        String uid = r.uid(), tag = r.q("tagCode");
        return qaPage(r, r.store.filter("timelines", t -> !J.bool(t, "deleted") && J.eq(t, "userId", uid) && (tag == null || J.eq(t, "tagCode", tag))));
    }

    static JsonObject timeline(Store s, String id) {
        JsonObject t = s.find("timelines", id);
        if (t == null || J.bool(t, "deleted")) throw Web.fail("问题不存在或已删除");
        return t;
    }

    static Object timelineInfo(Web.Req r) { return qaView(r.store, timeline(r.store, r.var("id")), r.optUid()); }

    static Object timelineDelete(Web.Req r) {
        String uid = r.uid();
        JsonObject t = timeline(r.store, r.var("id"));
        if (!J.eq(t, "userId", uid)) throw Web.fail("只能删除自己的问题");
        r.store.table("timelines").remove(t);
        r.store.table("comments").removeIf(c -> J.eq(c, "kind", "article") && J.eq(c, "targetId", J.str(t, "id")));
        return null;
    }

    static Object timelineAdd(Web.Req r) {
        String uid = r.uid();
        String title = r.b("title");
        if (title == null || title.trim().isEmpty()) throw Web.fail("问题标题不能为空");
        if (title.length() > 100) throw Web.fail("问题标题不能超过100字");
        String id = String.valueOf(r.store.nextId());
        JsonArray imgs = J.arr(r.json(), "imageList");
        r.store.table("timelines").add(J.obj("id", id, "tagCode", r.b("tagCode") == null ? "qa" : r.b("tagCode"),
                "tagName", r.b("tagName"), "title", title.trim(), "subTitle", r.b("description") == null ? "" : r.b("description"),
                "userId", uid, "imageList", imgs.deepCopy(), "publishTime", J.now(), "praiseCount", 0));
        return J.obj("id", id);
    }

    // ------------------------------------------------------------ consignments

    static JsonObject consignmentView(Store s, JsonObject c, String viewer) {
        JsonObject v = c.deepCopy();
        String id = J.str(c, "id");
        JsonObject u = s.publicUser(J.str(c, "userId"));
        v.addProperty("username", J.str(u, "username"));
        v.addProperty("userAvatar", J.str(u, "imageUrl"));
        v.addProperty("imageList", J.arr(c, "imageList").toString()); // the app reads a JSON array text
        v.addProperty("praised", s.liked("consignment", id, viewer) ? 1 : 0);
        v.addProperty("praiseCount", J.num(c, "praiseCount", 0));
        v.addProperty("commentCount", CommentApi.count(s, "consignment", id));
        v.remove("userId");
        return v;
    }

    static Object consignmentPage(Web.Req r) {
        String viewer = r.optUid();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : sortBy(r.store.filter("consignments", ContentApi::published), "createTime", false)) out.add(consignmentView(r.store, c, viewer));
        return Paging.page(r, out);
    }

    static Object consignmentInfo(Web.Req r) {
        JsonObject c = r.store.find("consignments", r.q("consignmentId"));
        if (c == null || J.bool(c, "deleted")) throw Web.fail("寄售信息不存在或已下架");
        return consignmentView(r.store, c, r.optUid());
    }

    // ------------------------------------------------------------ posted tips (information)

    static Object addLaunchTip(Web.Req r) {
        JsonObject u = r.user();
        String name = r.b("productName"), start = r.b("startTime");
        if (name == null || name.trim().isEmpty()) throw Web.fail("请填写产品名称");
        if (start != null && start.isEmpty()) start = null; // the time is optional in the app's form
        if (start != null && J.time(start) == 0) throw Web.fail("请填写正确的发售时间");
        if (start != null && start.length() == 16) start = start + ":00";
        long main = J.lng(r.json(), "mainChannel", 0), sub = J.lng(r.json(), "subChannel", 0);
        JsonObject sc = subChannel(r.store, sub);
        String id = String.valueOf(r.store.nextId());
        double price = J.dbl(r.json(), "price", 0);
        JsonObject l = J.obj("id", id, "productName", name.trim(), "launchProductId", r.b("launchProductId"), "imageUrl", r.b("imageUrl"),
                "price", price == Math.floor(price) ? String.valueOf((long) price) : String.valueOf(price), "priceUnit", "¥", "priceSpread", 0,
                "startTime", start, "createTime", J.now(), "updateTime", J.now(), "launchType", "网友爆料",
                "sellDescription", r.b("launchDetail"), "channelDescription", sc == null ? "网友爆料" : J.str(sc, "description"), "tags", "爆料",
                "mainChannel", main, "subChannel", sub, "mainChannelName", sc == null ? null : J.str(sc, "parentName"),
                "subChannelName", sc == null ? null : J.str(sc, "name"), "actionUrl", r.b("actionUrl"), "actionMeta", "",
                "act", false, "sByPass", false, "smsService", false, "buHuo", false, "soldOut", false, "praiseCount", 0,
                "userId", J.str(u, "id"), "status", "to_audit");
        r.store.table("launches").add(l);
        addTip(r.store, J.str(u, "id"), "launch", id);
        return null;
    }

    static Object addInfoTip(Web.Req r) {
        JsonObject u = r.user();
        String title = r.b("title");
        if (title == null || title.trim().isEmpty()) throw Web.fail("请填写爆料标题");
        String id = String.valueOf(r.store.nextId());
        JsonArray imgs = J.arr(r.json(), "imageList").deepCopy();
        r.store.table("articles").add(J.obj("id", id, "tagCode", "exp_news", "title", title.trim(), "subTitle", "",
                "description", r.b("description"), "url", r.b("url"), "imageList", imgs, "imageUrl", imgs.size() > 0 ? imgs.get(0).getAsString() : "",
                "userId", J.str(u, "id"), "publishTime", J.now(), "praiseCount", 0, "status", "to_audit"));
        addTip(r.store, J.str(u, "id"), "exp_news", id);
        return null;
    }

    static void addTip(Store s, String uid, String type, String contentId) {
        s.table("information").add(J.obj("id", String.valueOf(s.nextId()), "userId", uid, "type", type, "contentId", contentId,
                "status", "to_audit", "feedback", "", "createTime", J.now()));
        UserApi.notify(s, uid, "爆料已提交", "感谢您的爆料，我们会尽快审核。");
    }

    static Object myTips(Web.Req r) {
        String uid = r.uid();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : sortBy(r.store.filter("information", i -> J.eq(i, "userId", uid)), "createTime", false)) {
            String type = J.str(i, "type"), cid = J.str(i, "contentId");
            JsonObject c = type.equals("launch") ? r.store.find("launches", cid) : r.store.find("articles", cid);
            out.add(J.obj("id", J.str(i, "id"), "status", J.str(c, "status", "release"), "createTime", J.str(i, "createTime"),
                    "feedback", J.str(i, "feedback", ""), "content", J.obj("id", cid, "type", type,
                            "title", c == null ? "" : type.equals("launch") ? J.str(c, "productName") : J.str(c, "title"),
                            "imageUrl", CommentApi.image(c))));
        }
        return Paging.page(r, out);
    }
}
