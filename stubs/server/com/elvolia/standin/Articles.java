// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// the articles of the home tab, .../AppApi.php/V2/Article/<action>, and the article pages.
package com.elvolia.standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Article endpoints on the [article], [discuss], [article_like], [article_share] tables and the
 * favourites of {@link Enshrine}. An article's articleType is its channel's typemun (101 teacher,
 * 102 math, 103 patriarch, 104 student, 106 video, 107 company); typemun 1 is the recommended
 * ones (articleRecommend 1) of every channel. Times are seconds. Lists are newest first.
 */
final class Articles {
    private Articles() {
    }

    static void register(StandInServer.Router r) {
        r.route("Article/articleList", Articles::list);
        r.route("Article/seekArticle", Articles::seek);
        r.route("Article/articleDetails", Articles::details);
        r.route("Article/like", Articles::like);
        r.route("Article/enshrine", Articles::enshrine);
        r.route("Article/seekDiscuss", Articles::discussList);
        r.route("Article/reply", Articles::reply);
        r.route("Article/discussDel", Articles::discussDel);
        r.route("Article/articleUploadQr", Articles::uploadQr);
        r.route("Article/articleShare", Articles::share);
        r.route("app/article-content", Articles::page);
        r.route("app/article-share", Articles::page);
    }

    private static final String[][] TYPES = {{"101", "教师"}, {"102", "数学"}, {"103", "家长"},
            {"104", "学生"}, {"106", "视频"}, {"107", "公司"}};

    /** Adds a record of key, value pairs to a table. */
    private static void insert(String table, String... kv) {
        Map<String, String> x = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            x.put(kv[i], kv[i + 1]);
        }
        Store.get().table(table).add(x);
    }

    static Map<String, String> article(String id) {
        return Store.get().find("article", "articleId", id);
    }

    private static int count(String table, String articleId) {
        int n = 0;
        for (Map<String, String> x : Store.get().table(table)) {
            n += articleId.equals(x.get("articleId")) ? 1 : 0;
        }
        return n;
    }

    /** The fields the lists read (Fragment11..16, ActivityJFGL1, ActivitySearchResult). */
    private static Map<String, Object> json(Map<String, String> a) {
        String id = a.get("articleId");
        String explain = "";
        for (String[] t : TYPES) {
            explain = t[0].equals(a.get("articleType")) ? t[1] : explain;
        }
        List<String> thumbs = new ArrayList<>();
        for (String name : a.getOrDefault("articleThumbnail", "").split(",")) {
            if (!name.trim().isEmpty()) {
                thumbs.add("https://ios.app.example/images/article/" + name.trim() + ".png");
            }
        }
        String blvs = a.getOrDefault("articleBlvs", "");
        return Json.obj("articleId", id, "articleTitle", a.get("articleTitle"),
                "articleMinTitle", a.getOrDefault("articleMinTitle", ""), "articleType", a.get("articleType"),
                "articleTypeExplain", explain, "articleSort", a.getOrDefault("articleSort", "0"),
                "articleAbstract", a.getOrDefault("articleAbstract", ""), "articleAuthor", a.getOrDefault("articleAuthor", ""),
                "articleContent", a.getOrDefault("articleContent", ""), "articleTime", a.get("articleTime"),
                "articleRecommend", a.getOrDefault("articleRecommend", "0"),
                "articleRecommendExplain", "1".equals(a.get("articleRecommend")) ? "推荐" : "",
                "articleLike", String.valueOf(count("article_like", id)),
                "articleEnshrine", String.valueOf(Favourites.count("article", id)),
                "articleVideo", a.getOrDefault("articleVideo", ""),
                "articleContentText", "https://ios.app-server.example/app/article-content/" + id,
                "articleBlvs", blvs,
                "articleBlvsShare", blvs.isEmpty() ? "" : "https://ios.app-server.example/app/article-share/" + id + "/android",
                "articleThumbnail", thumbs);
    }

    private static List<Map<String, String>> newestFirst(List<Map<String, String>> in) {
        List<Map<String, String>> out = new ArrayList<>(in);
        out.sort(Comparator.comparingLong((Map<String, String> a) -> Long.parseLong(a.get("articleTime")))
                .thenComparingLong(a -> Long.parseLong(a.get("articleId"))).reversed());
        return out;
    }

    private static int intParam(Req r, String name, int def) {
        try {
            return Math.max(1, Integer.parseInt(r.p(name, String.valueOf(def))));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** GET type, typemun, number, page -> count (all that match) and that page's articles. */
    static void list(Req r) {
        String typemun = r.p("typemun", "");
        List<Map<String, String>> hits = new ArrayList<>();
        for (Map<String, String> a : Store.get().table("article")) {
            if (typemun.equals("1") ? "1".equals(a.get("articleRecommend")) : typemun.equals(a.get("articleType"))) {
                hits.add(a);
            }
        }
        int number = intParam(r, "number", 10);
        int page = intParam(r, "page", 1);
        List<Object> data = new ArrayList<>();
        List<Map<String, String>> sorted = newestFirst(hits);
        for (int i = (page - 1) * number; i < Math.min(sorted.size(), page * number); i++) {
            data.add(json(sorted.get(i)));
        }
        r.replyJson(200, Json.obj("code", 200, "msg", "获取成功", "count", hits.size(), "data", data));
    }

    /** POST keyword -> the articles whose title, abstract or author hold it; 404 when none do. */
    static void seek(Req r) {
        String keyword = r.p("keyword", "");
        if (keyword.isEmpty()) {
            r.reply(400, "请输入搜索内容", "");
            return;
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, String> a : newestFirst(Store.get().table("article"))) {
            if ((a.get("articleTitle") + "\n" + a.get("articleAbstract") + "\n" + a.get("articleAuthor")).contains(keyword)) {
                data.add(json(a));
            }
        }
        if (data.isEmpty()) {
            r.reply(404, "没有找到相关文章", "");
        } else {
            r.reply(200, "搜索成功", data);
        }
    }

    /** GET articleid [user_id, token] -> the article; with a user also whether they like it and keep it. */
    static void details(Req r) {
        Map<String, String> user = null;
        if (r.p("user_id") != null || r.p("token") != null) {
            user = Store.get().auth(r);
            if (user == null) {
                return;
            }
        }
        Map<String, String> a = article(r.p("articleid", ""));
        if (a == null) {
            r.reply(404, "文章不存在", "");
            return;
        }
        Map<String, Object> d = json(a);
        d.put("articleLikeCount", count("article_like", a.get("articleId")));
        d.put("articleLike", user != null && liked(user, a) ? 1 : 0);
        d.put("articleEnshrine", user != null && Favourites.find(user.get("user_id"), "article", a.get("articleId"), "0") != null ? 1 : 0);
        r.reply(200, "获取成功", d);
    }

    private static boolean liked(Map<String, String> user, Map<String, String> a) {
        for (Map<String, String> x : Store.get().table("article_like")) {
            if (a.get("articleId").equals(x.get("articleId")) && user.get("user_id").equals(x.get("user_id"))) {
                return true;
            }
        }
        return false;
    }

    /** The user and the article of a request that carries articleid, user_id and token; null when answered. */
    private static Map<String, String>[] userAndArticle(Req r) {
        Map<String, String> user = Store.get().auth(r);
        if (user == null) {
            return null;
        }
        Map<String, String> a = article(r.p("articleid", ""));
        if (a == null) {
            r.reply(404, "文章不存在", "");
            return null;
        }
        @SuppressWarnings("unchecked")
        Map<String, String>[] both = new Map[]{user, a};
        return both;
    }

    /** GET articleid, user_id, token: one like per user; a second answers 404 (ActivityUrl shows it liked). */
    static void like(Req r) {
        Map<String, String>[] ua = userAndArticle(r);
        if (ua == null) {
            return;
        }
        if (liked(ua[0], ua[1])) {
            r.reply(404, "您已经点过赞了", "");
            return;
        }
        insert("article_like", "articleId", ua[1].get("articleId"), "user_id", ua[0].get("user_id"));
        r.reply(200, "点赞成功", "");
    }

    /** GET articleid, user_id, token: keeps or lets go of the article; msg "已收藏" / "取消收藏" as ActivityUrl reads. */
    static void enshrine(Req r) {
        Map<String, String>[] ua = userAndArticle(r);
        if (ua == null) {
            return;
        }
        String uid = ua[0].get("user_id");
        Map<String, String> kept = Favourites.find(uid, "article", ua[1].get("articleId"), "0");
        if (kept != null) {
            Store.get().table("enshrine").remove(kept);
            r.reply(200, "取消收藏", "");
        } else {
            Favourites.add(uid, "article", ua[1].get("articleId"), "0", ua[1].get("articleTitle"), ua[1].get("articleAbstract"));
            r.reply(200, "已收藏", "");
        }
    }

    /** POST articleid -> its comments, oldest first (ActivityUrl shows them reversed). */
    static void discussList(Req r) {
        Store s = Store.get();
        String id = r.p("articleid", "");
        if (article(id) == null) {
            r.reply(404, "文章不存在", "");
            return;
        }
        List<Object> data = new ArrayList<>();
        for (Map<String, String> d : s.table("discuss")) {
            if (id.equals(d.get("articleId"))) {
                Map<String, String> u = s.userById(d.get("user_id"));
                data.add(Json.obj("discussId", d.get("discussId"), "discussAvatar", u == null ? "" : u.getOrDefault("user_avatar", ""),
                        "discussNickname", u == null ? "" : u.getOrDefault("user_nick", ""), "discussContent", d.get("content"),
                        "discussTime", d.get("time"), "discussUserid", d.get("user_id"), "discussUserpid", d.get("pid")));
            }
        }
        r.reply(200, "获取成功", data);
    }

    /** POST articleid, content, discusspid, user_id, token: adds a comment. */
    static void reply(Req r) {
        Map<String, String>[] ua = userAndArticle(r);
        if (ua == null) {
            return;
        }
        String content = r.p("content", "");
        if (content.isEmpty()) {
            r.reply(400, "评论内容不能为空", "");
            return;
        }
        insert("discuss", "discussId", Store.get().nextId("discuss", "discussId"), "articleId", ua[1].get("articleId"),
                "user_id", ua[0].get("user_id"), "pid", r.p("discusspid", "0"), "content", content, "time", Store.now());
        r.reply(200, "评论成功", "");
    }

    /** GET articleid, discussid, user_id, token: deletes one's own comment. */
    static void discussDel(Req r) {
        Map<String, String>[] ua = userAndArticle(r);
        if (ua == null) {
            return;
        }
        Map<String, String> d = Store.get().find("discuss", "discussId", r.p("discussid", ""));
        if (d == null || !ua[1].get("articleId").equals(d.get("articleId"))) {
            r.reply(404, "评论不存在", "");
        } else if (!ua[0].get("user_id").equals(d.get("user_id"))) {
            r.reply(400, "只能删除自己的评论", "");
        } else {
            Store.get().table("discuss").remove(d);
            r.reply(200, "删除成功", "");
        }
    }

    /** POST multipart upimage -> data [the URL it is kept at]. */
    static void uploadQr(Req r) {
        List<Req.Upload> files = r.files.get("upimage");
        if (files == null || files.isEmpty() || files.get(0).data.length == 0) {
            r.reply(400, "请上传二维码图片", "");
            return;
        }
        r.reply(200, "上传成功", List.of(Uploads.save(files.get(0))));
    }

    /** POST multipart article_id, qrcode [, qrText] -> data = the share id that the share link ends in. */
    static void share(Req r) {
        Map<String, String> a = article(r.p("article_id", ""));
        if (a == null) {
            r.reply(404, "文章不存在", "");
            return;
        }
        String qrcode = r.p("qrcode", "");
        if (qrcode.isEmpty()) {
            r.reply(400, "请上传二维码图片", "");
            return;
        }
        String id = Store.get().nextId("article_share", "shareId");
        insert("article_share", "shareId", id, "articleId", a.get("articleId"), "qrcode", qrcode, "qrText", r.p("qrText", ""),
                "time", Store.now());
        r.reply(200, "分享成功", id);
    }

    /**
     * The article as a web page: /app/article-content/{id} (ActivityUrl's WebView) and
     * /app/article-share/{id}/android[/{shareId}] (the share link; with a share id, its QR code and text follow).
     */
    static void page(Req r) {
        Map<String, String> a = article(r.arg(0));
        if (a == null) {
            r.reply(404, "文章不存在", "");
            return;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(a.get("articleTitle"))).append("</title></head><body><h1>").append(esc(a.get("articleTitle")))
                .append("</h1><p>").append(esc(a.getOrDefault("articleAuthor", ""))).append("</p>")
                .append(a.getOrDefault("articleContent", ""));
        Map<String, String> sh = Store.get().find("article_share", "shareId", r.arg(2));
        if (sh != null && a.get("articleId").equals(sh.get("articleId"))) {
            html.append("<p><img src=\"").append(esc(sh.get("qrcode"))).append("\"></p><p>").append(esc(sh.get("qrText"))).append("</p>");
        }
        r.replyBytes("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
