// Local replacement for the app's HTTP backend (for tests and the start command), not the real service.
// UserApi: the message center's notices (seeded broadcasts plus per-user notices written when the
// user does something, e.g. commits an order or posts a tip) and a user's activity feed (comments
// and questions), computed from the store.
package com.garleza.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class UserApi {
    private UserApi() {}

    static void register(Web.Router r) {
        r.post("api/message/page", UserApi::messages);
        r.post("api/user/user/activity", UserApi::activity);
    }

    /** Adds a notice for one user. */
    static void notify(Store s, String userId, String title, String content) {
        s.table("messages").add(J.obj("id", String.valueOf(s.nextId()), "userId", userId, "title", title, "content", content, "createTime", J.now()));
    }

    static Object messages(Web.Req r) {
        JsonObject u = r.user();
        String uid = J.str(u, "id");
        long before = CommentApi.seen(u, "messages");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : ContentApi.sortBy(r.store.filter("messages", m -> m.get("userId") == null || J.eq(m, "userId", uid)), "createTime", false))
            out.add(J.obj("id", J.str(m, "id"), "title", J.str(m, "title"), "content", J.str(m, "content"), "createTime", J.str(m, "createTime"),
                    "unread", J.time(J.str(m, "createTime", "")) > before));
        return Paging.page(r, out);
    }

    /** What a user did: comments (type "<kind>_comment") and questions (type "qa"), newest first. */
    static Object activity(Web.Req r) {
        String uid = r.q("userId");
        if (uid == null) uid = r.uid();
        Store s = r.store;
        JsonObject u = s.user(uid);
        if (u == null) throw Web.fail("用户不存在");
        JsonObject pu = s.publicUser(uid);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : s.table("comments")) {
            if (!J.eq(c, "userId", uid)) continue;
            String kind = J.str(c, "kind"), tid = J.str(c, "targetId");
            JsonObject t = CommentApi.target(s, kind, tid);
            if (t == null) continue;
            String code = CommentApi.code(s, kind, tid);
            items.add(J.obj("id", J.str(c, "id"), "username", J.str(pu, "username"), "userImage", J.str(pu, "imageUrl"),
                    "createTime", J.str(c, "createTime"), "comment", J.str(c, "comment", ""), "type", kind + "_comment",
                    "commentCount", CommentApi.replies(s, J.lng(c, "id", 0)).size(), "praiseCount", J.num(c, "praiseCount", 0),
                    "content", J.obj("id", tid, "code", code, "title", CommentApi.title(kind, t), "imageUrl", CommentApi.image(t))));
        }
        for (JsonObject t : s.table("timelines")) {
            if (!J.eq(t, "userId", uid)) continue;
            String tid = J.str(t, "id");
            items.add(J.obj("id", tid, "username", J.str(pu, "username"), "userImage", J.str(pu, "imageUrl"),
                    "createTime", J.str(t, "publishTime"), "comment", J.str(t, "subTitle", ""), "type", "qa",
                    "commentCount", CommentApi.count(s, "article", tid), "praiseCount", J.num(t, "praiseCount", 0),
                    "content", J.obj("id", tid, "code", "qa", "title", J.str(t, "title"), "imageUrl", CommentApi.image(t))));
        }
        return Paging.page(r, CommentApi.newestFirst(items));
    }
}
