// Local replacement for the app's HTTP backend (for tests and the start command), not the real service.
// CommentApi: comments with replies per kind (article — also used for timeline Q&A —, launch,
// product, consignment), likes on content and on comments, delete by the owner, and the user's
// comment / reply / like pages of the message center.
package com.garleza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Comments of every kind share one "comments" table and are told apart by kind and targetId. link
 * gives each reply a rootId (its thread's top-level comment) and a relateId (the comment it
 * answers), which page, relatePage and delete use. Likes are kept twice: the Store's like set
 * refuses a second like by the same user, and "likeEvents" rows feed likesToMe.
 */
final class CommentApi {
    private CommentApi() {}

    static final String[] KINDS = {"article", "launch", "product", "consignment"};

    static void register(Web.Router r) {
        for (String k : KINDS) {
            // A for-each variable is a new final value on each pass, so every lambda keeps its own
            // kind.
            r.post("api/" + k + "/comment/page", q -> page(q, k));
            r.post("api/" + k + "/comment/relate/page", q -> relatePage(q, k));
            r.post("api/" + k + "/comment", q -> add(q, k));
            r.post("api/" + k + "/comment/like", q -> likeComment(q, k));
            r.delete("api/" + k + "/comment/like/{commentId}", q -> unlikeComment(q, k));
            r.post("api/" + k + "/like", q -> likeContent(q, k));
            r.delete("api/" + k + "/like/{id}", q -> unlikeContent(q, k));
        }
        r.delete("api/comment/{type}/{commentId}", CommentApi::delete);
        r.post("api/comment/user/page", CommentApi::myComments);
        r.post("api/comment/user/relate/page", CommentApi::repliesToMe);
        r.post("api/comment/like/user/relate/page", CommentApi::likesToMe);
    }

    // ------------------------------------------------------------ targets

    /** The commented/liked object: article kind covers articles and timeline posts. */
    static JsonObject target(Store s, String kind, String id) {
        switch (kind) {
            // An id that is not among the articles is looked up among the timelines, so timeline
            // Q&A uses the article endpoints.
            case "article": { JsonObject a = s.find("articles", id); return a != null ? a : s.find("timelines", id); }
            case "launch": return s.find("launches", id);
            case "product": return s.find("products", id);
            case "consignment": return s.find("consignments", id);
            default: return null;
        }
    }

    static JsonObject needTarget(Store s, String kind, String id) {
        JsonObject t = target(s, kind, id);
        if (t == null || J.bool(t, "deleted")) throw Web.fail("内容不存在或已删除");
        return t;
    }

    static boolean isTimeline(Store s, String id) { return s.find("timelines", id) != null; }

    static String title(String kind, JsonObject t) {
        if (t == null) return "";
        if (kind.equals("launch")) return J.str(t, "productName", "");
        if (kind.equals("product")) return J.str(t, "name", "");
        return J.str(t, "title", "");
    }

    static String image(JsonObject t) {
        if (t == null) return "";
        String i = J.str(t, "imageUrl");
        if (i != null && !i.isEmpty()) return i;
        JsonArray l = J.arr(t, "imageList");
        return l.size() > 0 ? l.get(0).getAsString() : "";
    }

    /** Content code as the dynamics screen knows it (qa, exp_news, launch, product, consignment). */
    static String code(Store s, String kind, String id) {
        if (kind.equals("article")) return isTimeline(s, id) ? "qa" : "exp_news";
        return kind;
    }

    static String idKey(String kind) { return kind + "Id"; }

    // ------------------------------------------------------------ seed

    /** Turns the seed's "replyTo" links into parentId/relateId/rootId. */
    static void normalizeSeed(Store s) {
        for (JsonObject c : s.table("comments")) {
            long replyTo = J.lng(c, "replyTo", 0);
            c.remove("replyTo");
            link(s, c, replyTo);
            if (!c.has("praiseCount")) c.addProperty("praiseCount", 0);
        }
    }

    /** Sets rootId, parentId, relateId, replyUserId of a new comment that answers comment replyTo (0 = top level). */
    static void link(Store s, JsonObject c, long replyTo) {
        JsonObject to = replyTo == 0 ? null : s.find("comments", String.valueOf(replyTo));
        if (to == null) {
            c.addProperty("rootId", 0); c.addProperty("parentId", 0); c.addProperty("relateId", 0);
            return;
        }
        long root = J.lng(to, "rootId", 0);
        c.addProperty("replyUserId", J.str(to, "userId"));
        // Worked example: top-level comment 5 has rootId 0. A reply 7 to it gets root 5, relate 5
        // and parent 0. A reply 9 to 7 gets root 5, parent 5 and relate 7, so it stays in thread
        // 5.
        if (root == 0) { // answers a top-level comment
            c.addProperty("rootId", J.lng(to, "id", 0)); c.addProperty("relateId", J.lng(to, "id", 0)); c.addProperty("parentId", 0);
        } else {         // answers a reply: parent = thread, relate = the reply answered
            c.addProperty("rootId", root); c.addProperty("parentId", root); c.addProperty("relateId", J.lng(to, "id", 0));
        }
    }

    // ------------------------------------------------------------ views

    static List<JsonObject> of(Store s, String kind, String targetId) {
        return s.filter("comments", c -> J.eq(c, "kind", kind) && J.eq(c, "targetId", targetId));
    }

    static List<JsonObject> replies(Store s, long rootId) {
        return s.filter("comments", c -> J.lng(c, "rootId", 0) == rootId);
    }

    static int count(Store s, String kind, String targetId) { return of(s, kind, targetId).size(); }

    /** A reply, as PublickReleatedCommentMsg. */
    static JsonObject replyView(Store s, JsonObject c, String viewer) {
        JsonObject o = base(s, c, viewer);
        o.addProperty("relateId", J.lng(c, "relateId", 0));
        JsonObject to = s.find("comments", J.str(c, "relateId"));
        JsonObject toUser = s.user(to != null ? J.str(to, "userId") : J.str(c, "replyUserId"));
        o.addProperty("relateUsername", toUser == null ? "" : J.str(toUser, "username", ""));
        return o;
    }

    /** A top-level comment, as PublicCommentMsg with its first replies. */
    static JsonObject topView(Store s, JsonObject c, String viewer) {
        JsonObject o = base(s, c, viewer);
        List<JsonObject> rs = replies(s, J.lng(c, "id", 0));
        rs.sort(Comparator.comparing(x -> J.str(x, "createTime", "")));
        o.addProperty("relateCount", rs.size());
        JsonArray shown = new JsonArray();
        // Only the three oldest replies are embedded. relateCount still gives the full number, and
        // relatePage lists every reply.
        for (int i = 0; i < rs.size() && i < 3; i++) shown.add(replyView(s, rs.get(i), viewer));
        o.add("relateComment", shown);
        return o;
    }

    static JsonObject base(Store s, JsonObject c, String viewer) {
        String kind = J.str(c, "kind");
        JsonObject u = s.publicUser(J.str(c, "userId"));
        JsonObject o = J.obj("id", J.lng(c, "id", 0), "parentId", J.lng(c, "parentId", 0), "userId", J.str(c, "userId"),
                "username", J.str(u, "username"), "userImage", J.str(u, "imageUrl"), "comment", J.str(c, "comment", ""),
                "commentImageUrl", J.str(c, "commentImageUrl"), "createTime", J.str(c, "createTime"),
                "vip", J.bool(u, "vip"), "verified", J.bool(u, "verified"), "praiseCount", J.num(c, "praiseCount", 0),
                "praised", s.liked("comment", J.str(c, "id"), viewer) ? 1 : 0);
        o.addProperty(idKey(kind), J.str(c, "targetId"));
        return o;
    }

    // ------------------------------------------------------------ endpoints

    static Object page(Web.Req r, String kind) {
        String id = r.q(idKey(kind));
        if (id == null) throw Web.fail("参数错误");
        String viewer = r.optUid();
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : of(r.store, kind, id)) if (J.lng(c, "rootId", 0) == 0) top.add(c);
        top.sort(Comparator.comparing((JsonObject x) -> J.str(x, "createTime", "")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : top) out.add(topView(r.store, c, viewer));
        return Paging.page(r, out);
    }

    static Object relatePage(Web.Req r, String kind) {
        long root = r.num("relateId");
        JsonObject rc = r.store.find("comments", String.valueOf(root));
        if (rc == null || !J.eq(rc, "kind", kind)) throw Web.fail("评论不存在或已删除");
        String viewer = r.optUid();
        List<JsonObject> rs = replies(r.store, root);
        rs.sort(Comparator.comparing(x -> J.str(x, "createTime", "")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rs) out.add(replyView(r.store, c, viewer));
        return Paging.page(r, out);
    }

    static Object add(Web.Req r, String kind) {
        JsonObject u = r.user();
        String targetId = r.b(idKey(kind));
        needTarget(r.store, kind, targetId);
        String text = r.b("comment");
        String img = r.b("commentImageUrl");
        if ((text == null || text.trim().isEmpty()) && (img == null || img.isEmpty())) throw Web.fail("评论内容不能为空");
        if (text != null && text.length() > 500) throw Web.fail("评论内容不能超过500字");
        long replyTo = J.lng(r.json(), "relateId", 0);
        // relateId wins over parentId, and 0 in both makes the comment top-level.
        if (replyTo == 0) replyTo = J.lng(r.json(), "parentId", 0);
        if (replyTo != 0) {
            JsonObject to = r.store.find("comments", String.valueOf(replyTo));
            if (to == null || !J.eq(to, "kind", kind) || !J.eq(to, "targetId", targetId)) throw Web.fail("回复的评论不存在或已删除");
        }
        long id = r.store.nextId();
        JsonObject c = J.obj("id", id, "kind", kind, "targetId", targetId, "userId", J.str(u, "id"),
                "comment", text == null ? "" : text.trim(), "commentImageUrl", img, "createTime", J.now(), "praiseCount", 0);
        link(r.store, c, replyTo);
        r.store.table("comments").add(c);
        return J.obj("id", id, "relateId", J.lng(c, "relateId", 0), "parentId", J.lng(c, "parentId", 0));
    }

    static Object likeComment(Web.Req r, String kind) {
        String uid = r.uid();
        String cid = r.b("commentId");
        JsonObject c = r.store.find("comments", cid);
        if (c == null || !J.eq(c, "kind", kind)) throw Web.fail("评论不存在或已删除");
        // like answers false on a repeat like, so praiseCount rises only once per user.
        if (!r.store.like("comment", cid, uid)) throw Web.fail("您已经点过赞了");
        J.inc(c, "praiseCount", 1);
        r.store.table("likeEvents").add(J.obj("id", r.store.nextId(), "what", "comment", "kind", kind, "targetId", cid,
                "contentId", J.str(c, "targetId"), "userId", uid, "ownerId", J.str(c, "userId"), "createTime", J.now()));
        return null;
    }

    static Object unlikeComment(Web.Req r, String kind) {
        String uid = r.uid();
        String cid = r.var("commentId");
        JsonObject c = r.store.find("comments", cid);
        if (c == null || !J.eq(c, "kind", kind)) throw Web.fail("评论不存在或已删除");
        if (!r.store.unlike("comment", cid, uid)) throw Web.fail("您还没有点赞");
        J.inc(c, "praiseCount", -1);
        r.store.table("likeEvents").removeIf(e -> J.eq(e, "what", "comment") && J.eq(e, "targetId", cid) && J.eq(e, "userId", uid));
        return null;
    }

    static Object likeContent(Web.Req r, String kind) {
        String uid = r.uid();
        String id = r.b(idKey(kind));
        JsonObject t = needTarget(r.store, kind, id);
        if (!r.store.like(kind, id, uid)) throw Web.fail("您已经点过赞了");
        J.inc(t, "praiseCount", 1);
        String owner = J.str(t, "userId");
        if (owner != null) r.store.table("likeEvents").add(J.obj("id", r.store.nextId(), "what", "content", "kind", kind,
                "targetId", id, "contentId", id, "userId", uid, "ownerId", owner, "createTime", J.now()));
        return null;
    }

    static Object unlikeContent(Web.Req r, String kind) {
        String uid = r.uid();
        String id = r.var("id");
        JsonObject t = needTarget(r.store, kind, id);
        if (!r.store.unlike(kind, id, uid)) throw Web.fail("您还没有点赞");
        J.inc(t, "praiseCount", -1);
        r.store.table("likeEvents").removeIf(e -> J.eq(e, "what", "content") && J.eq(e, "kind", kind) && J.eq(e, "targetId", id) && J.eq(e, "userId", uid));
        return null;
    }

    static Object delete(Web.Req r) {
        String uid = r.uid();
        String id = r.var("commentId");
        JsonObject c = r.store.find("comments", id);
        if (c == null) throw Web.fail("评论不存在或已删除");
        String type = r.var("type");
        if (type != null && !type.equals(J.str(c, "kind"))) throw Web.fail("评论不存在或已删除");
        if (!J.eq(c, "userId", uid)) throw Web.fail("只能删除自己的评论");
        long cid = J.lng(c, "id", 0);
        // Deleting a top-level comment also removes every reply whose rootId is its id. Deleting a
        // reply removes only that reply, because the other replies carry the top-level id as their
        // rootId. The default of -1 keeps comments that have no rootId from matching.
        r.store.table("comments").removeIf(x -> x == c || J.lng(x, "rootId", -1) == cid);
        r.store.table("likeEvents").removeIf(e -> J.eq(e, "what", "comment") && J.eq(e, "targetId", id));
        return null;
    }

    // ------------------------------------------------------------ the user's pages

    /** A comment as the message center shows it (UserRelatedCommentMsg). */
    static JsonObject userView(Store s, JsonObject c, long seenBefore) {
        String kind = J.str(c, "kind"), tid = J.str(c, "targetId");
        JsonObject t = target(s, kind, tid);
        JsonObject u = s.publicUser(J.str(c, "userId"));
        long root = J.lng(c, "rootId", 0);
        return J.obj("id", J.lng(c, "id", 0), "username", J.str(u, "username"), "userImage", J.str(u, "imageUrl"), "userId", J.str(u, "id"),
                "createTime", J.str(c, "createTime"), "comment", J.str(c, "comment", ""), "commentImageUrl", J.str(c, "commentImageUrl"),
                "relateTitle", title(kind, t), "relateId", J.lng(c, "id", 0), "parentId", root,
                "vip", J.bool(u, "vip"), "verified", J.bool(u, "verified"),
                "unRead", J.time(J.str(c, "createTime", "")) > seenBefore, "unread", J.time(J.str(c, "createTime", "")) > seenBefore,
                "relateContent", J.obj("id", tid, "type", kind, "code", code(s, kind, tid), "title", title(kind, t), "imageUrl", image(t)));
    }

    static List<JsonObject> newestFirst(List<JsonObject> l) {
        l.sort(Comparator.comparing((JsonObject x) -> J.str(x, "createTime", "")).reversed());
        return l;
    }

    /** Reads and moves the user's "seen up to" mark of a list (drives unRead). */
    static long seen(JsonObject u, String list) {
        long before = J.lng(u, "seen_" + list, 0);
        // The old mark is returned and then replaced with now, so an item counts as unread only on
        // the first fetch after it arrives.
        u.addProperty("seen_" + list, System.currentTimeMillis());
        return before;
    }

    static Object myComments(Web.Req r) {
        JsonObject u = r.user();
        String uid = J.str(u, "id");
        List<JsonObject> out = new ArrayList<>();
        // Long.MAX_VALUE marks all of the user's own comments as read.
        for (JsonObject c : newestFirst(r.store.filter("comments", c -> J.eq(c, "userId", uid)))) out.add(userView(r.store, c, Long.MAX_VALUE));
        return Paging.page(r, out);
    }

    /** Replies to my comments and comments on my posts, by others. */
    static Object repliesToMe(Web.Req r) {
        JsonObject u = r.user();
        String uid = J.str(u, "id");
        long before = seen(u, "replies");
        List<JsonObject> out = new ArrayList<>();
        // The list holds comments by others that answer the user, plus top-level comments by
        // others on content the user owns.
        for (JsonObject c : newestFirst(r.store.filter("comments", c -> !J.eq(c, "userId", uid) && (J.eq(c, "replyUserId", uid)
                || (J.lng(c, "rootId", 0) == 0 && uid.equals(J.str(target(r.store, J.str(c, "kind"), J.str(c, "targetId")), "userId")))))))
            out.add(userView(r.store, c, before));
        return Paging.page(r, out);
    }

    /** Likes by others on my comments and posts (UserRelatedCommentLikeMsg). */
    static Object likesToMe(Web.Req r) {
        JsonObject u = r.user();
        String uid = J.str(u, "id");
        long before = seen(u, "likes");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject e : newestFirst(r.store.filter("likeEvents", e -> J.eq(e, "ownerId", uid) && !J.eq(e, "userId", uid)))) {
            JsonObject liker = r.store.publicUser(J.str(e, "userId"));
            String kind = J.str(e, "kind"), cid = J.str(e, "contentId");
            JsonObject t = target(r.store, kind, cid);
            JsonObject c = J.eq(e, "what", "comment") ? r.store.find("comments", J.str(e, "targetId")) : null;
            out.add(J.obj("username", J.str(liker, "username"), "userImage", J.str(liker, "imageUrl"), "userId", J.str(liker, "id"),
                    "createTime", J.str(e, "createTime"), "vip", J.bool(liker, "vip"),
                    "unread", J.time(J.str(e, "createTime", "")) > before, "unRead", J.time(J.str(e, "createTime", "")) > before,
                    "comment", c == null ? null : J.str(c, "comment"), "relateTitle", title(kind, t),
                    "relateContent", J.obj("id", cid, "type", kind, "code", code(r.store, kind, cid), "title", title(kind, t), "imageUrl", image(t))));
        }
        return Paging.page(r, out);
    }
}
