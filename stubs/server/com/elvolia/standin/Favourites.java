// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// the user's favourites, .../AppApi.php/V2/Enshrine/<action>, kept in the [enshrine] table.
package com.elvolia.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One [enshrine] record per favourite: user_id, articleId, articleModule (article, task,
 * interaction, smart), articlePossess (the item's owner), articleTitle, articleDescription,
 * articleTime (seconds). Screens that add favourites add records of this form.
 */
final class Favourites {
    private Favourites() {
    }

    static void register(StandInServer.Router r) {
        r.route("Enshrine/enshrineList", Favourites::list);
        r.route("Enshrine/enshrineDel", Favourites::delete);
    }

    static Map<String, String> find(String userId, String module, String id, String possess) {
        for (Map<String, String> e : Store.get().table("enshrine")) {
            if (userId.equals(e.get("user_id")) && module.equals(e.get("articleModule")) && id.equals(e.get("articleId"))
                    && possess.equals(e.get("articlePossess"))) {
                return e;
            }
        }
        return null;
    }

    static int count(String module, String id) {
        int n = 0;
        for (Map<String, String> e : Store.get().table("enshrine")) {
            n += module.equals(e.get("articleModule")) && id.equals(e.get("articleId")) ? 1 : 0;
        }
        return n;
    }

    /** Keeps an item (Article/enshrine ...), with its title and description as they are now. */
    static void add(String userId, String module, String id, String possess, String title, String description) {
        Store.get().table("enshrine").add(new java.util.LinkedHashMap<>(Map.of("user_id", userId, "articleModule", module,
                "articleId", id, "articlePossess", possess, "articleTitle", title == null ? "" : title,
                "articleDescription", description == null ? "" : description,
                "articleTime", Store.now())));
    }

    private static long time(Map<String, String> e) {
        try {
            return Long.parseLong(e.get("articleTime"));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** GET page (from 1), number, user_id, token: the newest first; count = all of the user's. */
    static void list(Req r) {
        Map<String, String> user = Store.get().auth(r);
        if (user == null) {
            return;
        }
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> e : Store.get().table("enshrine")) {
            if (user.get("user_id").equals(e.get("user_id"))) {
                mine.add(e);
            }
        }
        mine.sort((a, b) -> Long.compare(time(b), time(a)));
        int number = Math.max(1, Integer.parseInt(r.p("number", "10")));
        int from = (Math.max(1, Integer.parseInt(r.p("page", "1"))) - 1) * number;
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = from; i < Math.min(mine.size(), from + number); i++) {
            Map<String, Object> d = Json.obj();
            d.putAll(mine.get(i));
            d.remove("user_id");
            data.add(d);
        }
        r.replyJson(200, Json.obj("code", 200, "msg", "ok", "count", mine.size(), "data", data));
    }

    /** GET user_id, token, articleid, module (userpid, the owner, is not needed to find it). */
    static void delete(Req r) {
        Map<String, String> user = Store.get().auth(r);
        if (user == null) {
            return;
        }
        List<Map<String, String>> all = Store.get().table("enshrine");
        for (Map<String, String> e : all) {
            if (user.get("user_id").equals(e.get("user_id")) && r.p("articleid", "").equals(e.get("articleId"))
                    && r.p("module", "").equals(e.get("articleModule"))) {
                all.remove(e);
                r.reply(200, "已取消收藏", "");
                return;
            }
        }
        r.reply(400, "该收藏不存在", "");
    }
}
