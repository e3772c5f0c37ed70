// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// the user's favourites, .../AppApi.php/V2/Enshrine/<action>.
package com.elvolia.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The [enshrine] table: user_id, module ("article", "task", "interaction", "smart" as
 * ActivityCollect opens them), article_id (the item's id), possess (its owner, "0" for an
 * article), title and description as they were when kept, time (seconds). Endpoints that keep
 * an item (Article/enshrine ...) call {@link #add}.
 */
final class Enshrine {
    private Enshrine() {
    }

    static void register(StandInServer.Router r) {
        r.route("Enshrine/enshrineList", Enshrine::list);
    }

    static Map<String, String> find(String userId, String module, String id, String possess) {
        for (Map<String, String> e : Store.get().table("enshrine")) {
            if (userId.equals(e.get("user_id")) && module.equals(e.get("module")) && id.equals(e.get("article_id"))
                    && possess.equals(e.get("possess"))) {
                return e;
            }
        }
        return null;
    }

    static int count(String module, String id) {
        int n = 0;
        for (Map<String, String> e : Store.get().table("enshrine")) {
            n += module.equals(e.get("module")) && id.equals(e.get("article_id")) ? 1 : 0;
        }
        return n;
    }

    static void add(String userId, String module, String id, String possess, String title, String description) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("user_id", userId);
        e.put("module", module);
        e.put("article_id", id);
        e.put("possess", possess);
        e.put("title", title == null ? "" : title);
        e.put("description", description == null ? "" : description);
        e.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        Store.get().table("enshrine").add(e);
    }

    /** GET page, number, user_id, token -> count and that page of the user's favourites, newest first. */
    static void list(Req r) {
        Map<String, String> user = Store.get().auth(r);
        if (user == null) {
            return;
        }
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> e : Store.get().table("enshrine")) {
            if (user.get("user_id").equals(e.get("user_id"))) {
                mine.add(0, e);
            }
        }
        int number;
        int page;
        try {
            number = Math.max(1, Integer.parseInt(r.p("number", "10")));
            page = Math.max(1, Integer.parseInt(r.p("page", "1")));
        } catch (NumberFormatException ex) {
            r.reply(400, "分页参数错误", "");
            return;
        }
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * number; i < Math.min(mine.size(), page * number); i++) {
            Map<String, String> e = mine.get(i);
            data.add(Json.obj("articleId", e.get("article_id"), "articlePossess", e.get("possess"),
                    "articleDescription", e.get("description"), "articleTime", e.get("time"),
                    "articleModule", e.get("module"), "articleTitle", e.get("title")));
        }
        r.replyJson(200, Json.obj("code", 200, "msg", "获取成功", "count", mine.size(), "data", data));
    }
}
