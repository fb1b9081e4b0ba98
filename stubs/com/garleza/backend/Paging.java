// Local replacement for the app's HTTP backend (for tests and the start command), not the real service.
// Paging: the PublicPageResponseMsg shape {totalCount,pageSize,totalPage,currPage,list} from the
// request body's page/limit (PublicPageBodyParam; page starts at 1, limit defaults to 10).
package com.garleza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class Paging {
    private Paging() {}

    static JsonObject page(Web.Req r, List<JsonObject> all) {
        int page = Math.max(1, J.num(r.json(), "page", 1));
        int limit = J.num(r.json(), "limit", 10);
        if (limit <= 0) limit = 10;
        return page(all, page, limit);
    }

    static JsonObject page(List<JsonObject> all, int page, int limit) {
        int total = all.size();
        int totalPage = (total + limit - 1) / limit;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(total, page * limit); i++) list.add(all.get(i));
        return J.obj("totalCount", total, "pageSize", limit, "totalPage", totalPage, "currPage", page, "list", list);
    }
}
