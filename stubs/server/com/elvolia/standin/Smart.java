// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// the Q&A board (CRCM_*, MessageActivity), .../api/v2-smart-*.
package com.elvolia.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

/**
 * Records:
 * <ul>
 * <li>[smart] a reward question: smartId, smartUserId (the asker), smartContent, smartImg (URLs
 * joined by "|"), smartVideo, smartAudio (URL or empty), smartReward, smartAnonymous (0/1),
 * smartTime (seconds).</li>
 * <li>[smart_discuss] an answer: discuss_id, smart_id, user_id (who answered), content,
 * anonymous, adopt (0/1), time.</li>
 * <li>[smart_like] smart_id, user_id.</li>
 * <li>[smart_score] user_id, smart_score: the reward score left to spend (none = 0). Publishing
 * spends the reward; an adopted answer earns the question's reward.</li>
 * <li>[smart_msg] a message to a question's asker: msg_id, to_user, user_id (who did it),
 * msg_type (0 answered, 1 liked, 2 collected, 3 uncollected), smart_id, discuss_id, content,
 * msg_read (0/1), msg_time.</li>
 * </ul>
 * Collecting a question records it among the favourites (Favourites, module "smart").
 */
final class Smart {
    private Smart() {
    }

    static void register(StandInServer.Router r) {
        r.route("v2-smart-statistics", Smart::statistics);
        r.route("v2-smart-user", Smart::userList);
        r.route("v2-smart-all", Smart::allList);
        r.route("v2-smart-answer", Smart::answeredList);
        r.route("v2-smart-del", Smart::del);
        r.route("v2-smart-details", Smart::details);
        r.route("v2-smart-discuss", Smart::discussList);
        r.route("v2-smart-like", Smart::like);
        r.route("v2-smart-enshrine", Smart::enshrine);
        r.route("v2-smart-adopt", Smart::adopt);
        r.route("v2-smart-discuss-del", Smart::discussDel);
        r.route("v2-smart-reply", Smart::reply);
        r.route("v2-smart-img", r2 -> upload(r2, "upimage", "请选择图片"));
        r.route("v2-smart-video", r2 -> upload(r2, "video_file", "请选择视频"));
        r.route("v2-smart-audio", r2 -> upload(r2, "audio_file", "请选择音频"));
        r.route("v2-smart-release", Smart::release);
        r.route("v2-smart-msg", Smart::messages);
        r.route("v2-smart-emptymsg", Smart::emptyMessages);
    }

    private static Store s() {
        return Store.get();
    }

    private static int score(String userId) {
        Map<String, String> sc = s().find("smart_score", "user_id", userId);
        return sc == null ? 0 : Tasks.parse(sc.get("smart_score"), 0);
    }

    private static void setScore(String userId, int score) {
        Map<String, String> sc = s().find("smart_score", "user_id", userId);
        if (sc == null) {
            sc = new LinkedHashMap<>();
            sc.put("user_id", userId);
            s().table("smart_score").add(sc);
        }
        sc.put("smart_score", String.valueOf(score));
    }

    private static List<Map<String, String>> answers(String smartId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> d : s().table("smart_discuss")) {
            if (smartId.equals(d.get("smart_id"))) {
                out.add(d);
            }
        }
        return out;
    }

    private static int likes(String smartId) {
        int n = 0;
        for (Map<String, String> l : s().table("smart_like")) {
            n += smartId.equals(l.get("smart_id")) ? 1 : 0;
        }
        return n;
    }

    private static boolean liked(String smartId, String userId) {
        for (Map<String, String> l : s().table("smart_like")) {
            if (smartId.equals(l.get("smart_id")) && userId.equals(l.get("user_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Tells the asker what another user did to the question. */
    private static void message(Map<String, String> q, String from, String type, String discussId, String content) {
        if (from.equals(q.get("smartUserId"))) {
            return;
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("msg_id", s().nextId("smart_msg", "msg_id"));
        m.put("to_user", q.get("smartUserId"));
        m.put("user_id", from);
        m.put("msg_type", type);
        m.put("smart_id", q.get("smartId"));
        m.put("discuss_id", discussId);
        m.put("content", content);
        m.put("msg_read", "0");
        m.put("msg_time", Store.now());
        s().table("smart_msg").add(m);
    }

    /** The question of path argument i, or null after answering 404. */
    private static Map<String, String> question(Req r, String id) {
        Map<String, String> q = s().find("smart", "smartId", id);
        if (q == null) {
            r.reply(404, "该提问不存在或已删除", "");
        }
        return q;
    }

    /** GET /{user_id}/{token}: data {smart_score, smart_msg (unread messages), smart_adopt (own answers adopted)}. */
    static void statistics(Req r) {
        Map<String, String> user = s().auth(r, r.arg(0), r.arg(1));
        if (user == null) {
            return;
        }
        String uid = user.get("user_id");
        int unread = 0;
        for (Map<String, String> m : s().table("smart_msg")) {
            unread += uid.equals(m.get("to_user")) && "0".equals(m.get("msg_read")) ? 1 : 0;
        }
        int adopted = 0;
        for (Map<String, String> d : s().table("smart_discuss")) {
            adopted += uid.equals(d.get("user_id")) && "1".equals(d.get("adopt")) ? 1 : 0;
        }
        r.reply(200, "获取成功", Json.obj("smart_score", String.valueOf(score(uid)), "smart_msg", String.valueOf(unread),
                "smart_adopt", String.valueOf(adopted)));
    }

    /** GET /{user_id}/{token}/{page}/{number}: the user's own questions, newest first. */
    static void userList(Req r) {
        list(r, (q, uid) -> uid.equals(q.get("smartUserId")));
    }

    /** GET /{user_id}/{token}/{page}/{num}: every question, newest first (全部). */
    static void allList(Req r) {
        list(r, (q, uid) -> true);
    }

    /** GET /{user_id}/{token}/{page}/{num}: the questions the user answered, newest first (我的回答). */
    static void answeredList(Req r) {
        list(r, (q, uid) -> answers(q.get("smartId")).stream().anyMatch(d -> uid.equals(d.get("user_id"))));
    }

    /** The questions that keep takes (with the user's id), newest first, in the fields the list rows read, paged. */
    private static void list(Req r, BiPredicate<Map<String, String>, String> keep) {
        Map<String, String> user = s().auth(r, r.arg(0), r.arg(1));
        if (user == null) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, String>> all = s().table("smart");
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, String> q = all.get(i);
            if (keep.test(q, user.get("user_id"))) {
                List<String> img = Tasks.list(q.get("smartImg"));
                out.add(Json.obj("smartId", q.get("smartId"), "smartText", q.get("smartContent"),
                        "smartImg", img.isEmpty() ? "" : img.get(0), "smartTime", q.get("smartTime")));
            }
        }
        Tasks.replyPage(r, out, r.arg(2), r.arg(3));
    }

    /** GET /{smartId}/{user_id}/{token}: deletes one's own question with its answers. */
    static void del(Req r) {
        Map<String, String> user = s().auth(r, r.arg(1), r.arg(2));
        if (user == null) {
            return;
        }
        Map<String, String> q = question(r, r.arg(0));
        if (q == null) {
            return;
        }
        if (!user.get("user_id").equals(q.get("smartUserId"))) {
            r.reply(400, "只能删除自己的提问", "");
            return;
        }
        s().table("smart").remove(q);
        s().table("smart_discuss").removeAll(answers(q.get("smartId")));
        r.reply(200, "删除成功", "");
    }

    /** GET /{smartId}/{user_id}/{token}: the question as the viewer sees it. */
    static void details(Req r) {
        Map<String, String> user = s().auth(r, r.arg(1), r.arg(2));
        if (user == null) {
            return;
        }
        Map<String, String> q = question(r, r.arg(0));
        if (q == null) {
            return;
        }
        String uid = user.get("user_id");
        Map<String, String> asker = s().userById(q.get("smartUserId"));
        String video = q.getOrDefault("smartVideo", "");
        String audio = q.getOrDefault("smartAudio", "");
        boolean kept = Favourites.find(uid, "smart", q.get("smartId"), q.get("smartUserId")) != null;
        r.reply(200, "获取成功", Json.obj("smartId", q.get("smartId"), "smartContent", q.get("smartContent"),
                "smartVideo", video.isEmpty() ? null : video, "smartAudio", audio.isEmpty() ? null : audio,
                "smartReward", q.get("smartReward"), "smartAnonymous", q.get("smartAnonymous"),
                "smartTime", q.get("smartTime"), "smartLike", liked(q.get("smartId"), uid) ? "1" : "0",
                "smartEnshrine", kept ? "1" : "0", "smartDiscuss", String.valueOf(answers(q.get("smartId")).size()),
                "smartUserId", q.get("smartUserId"), "smartRealname", asker == null ? "" : asker.get("user_realname"),
                "smartAvatar", asker == null ? "" : asker.getOrDefault("user_avatar", ""),
                "smartLikeCount", String.valueOf(likes(q.get("smartId"))), "smartImg", Tasks.list(q.get("smartImg"))));
    }

    /** GET /{smartId}/{smartUserId}/{user_id}/{token}/{page}/{number}: the answers, newest first. */
    static void discussList(Req r) {
        Map<String, String> user = s().auth(r, r.arg(2), r.arg(3));
        if (user == null) {
            return;
        }
        Map<String, String> q = question(r, r.arg(0));
        if (q == null) {
            return;
        }
        List<Map<String, String>> all = answers(q.get("smartId"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, String> d = all.get(i);
            Map<String, String> u = s().userById(d.get("user_id"));
            out.add(Json.obj("discuss_id", d.get("discuss_id"), "discuss_time", d.get("time"),
                    "discuss_taskid", q.get("smartId"), "discuss_userid", d.get("user_id"), "discuss_pid", "0",
                    "discuss_userpid", q.get("smartUserId"), "discuss_content", d.get("content"),
                    "discuss_module", "smart", "discuss_like", "0", "discuss_star", "0",
                    "discuss_anonymous", d.get("anonymous"), "discuss_adopt", d.get("adopt"),
                    "discuss_be_user_id", q.get("smartUserId"), "user_id", d.get("user_id"),
                    "user_realname", u == null ? "" : u.get("user_realname"),
                    "user_avatar", u == null ? "" : u.getOrDefault("user_avatar", ""), "discussLike", "0", "reply", ""));
        }
        Tasks.replyPage(r, out, r.arg(4), r.arg(5));
    }

    /** GET /{smartId}/{smartUserId}/{user_id}/{token}: one like per user. */
    static void like(Req r) {
        Map<String, String> user = s().auth(r, r.arg(2), r.arg(3));
        if (user == null) {
            return;
        }
        Map<String, String> q = question(r, r.arg(0));
        if (q == null) {
            return;
        }
        if (liked(q.get("smartId"), user.get("user_id"))) {
            r.reply(400, "您已经点过赞了", "");
            return;
        }
        s().table("smart_like").add(new LinkedHashMap<>(Map.of("smart_id", q.get("smartId"), "user_id", user.get("user_id"))));
        message(q, user.get("user_id"), "1", "", "");
        r.reply(200, "点赞成功", "");
    }

    /** GET /{smartId}/{smartUserId}/{user_id}/{token}: collects the question, or lets it go; msg "已收藏" / "取消收藏". */
    static void enshrine(Req r) {
        Map<String, String> user = s().auth(r, r.arg(2), r.arg(3));
        if (user == null) {
            return;
        }
        Map<String, String> q = question(r, r.arg(0));
        if (q == null) {
            return;
        }
        String uid = user.get("user_id");
        Map<String, String> kept = Favourites.find(uid, "smart", q.get("smartId"), q.get("smartUserId"));
        if (kept != null) {
            s().table("enshrine").remove(kept);
            message(q, uid, "3", "", "");
            r.reply(200, "取消收藏", "");
        } else {
            Favourites.add(uid, "smart", q.get("smartId"), q.get("smartUserId"), q.get("smartContent"), q.get("smartContent"));
            message(q, uid, "2", "", "");
            r.reply(200, "已收藏", "");
        }
    }

    /** POST user_id, token, smartid, reward, discussid: the asker adopts another user's answer, once. */
    static void adopt(Req r) {
        Map<String, String> user = s().auth(r);
        if (user == null) {
            return;
        }
        Map<String, String> q = question(r, r.p("smartid", ""));
        if (q == null) {
            return;
        }
        Map<String, String> d = s().find("smart_discuss", "discuss_id", r.p("discussid", ""));
        if (!user.get("user_id").equals(q.get("smartUserId"))) {
            r.reply(400, "只有提问者可以采纳", "");
        } else if (d == null || !q.get("smartId").equals(d.get("smart_id"))) {
            r.reply(400, "该回答不存在", "");
        } else if (d.get("user_id").equals(user.get("user_id"))) {
            r.reply(400, "不能采纳自己的回答", "");
        } else {
            for (Map<String, String> a : answers(q.get("smartId"))) {
                if ("1".equals(a.get("adopt"))) {
                    r.reply(400, "已采纳过回答", "");
                    return;
                }
            }
            d.put("adopt", "1");
            setScore(d.get("user_id"), score(d.get("user_id")) + Tasks.parse(q.get("smartReward"), 0));
            r.reply(200, "采纳成功", "");
        }
    }

    /** GET /{discuss_id}/{smartId}/{discuss_userid}/{user_id}/{token}: deletes one's own answer. */
    static void discussDel(Req r) {
        Map<String, String> user = s().auth(r, r.arg(3), r.arg(4));
        if (user == null) {
            return;
        }
        Map<String, String> d = s().find("smart_discuss", "discuss_id", r.arg(0));
        if (d == null || !d.get("smart_id").equals(r.arg(1))) {
            r.reply(404, "该回答不存在", "");
        } else if (!d.get("user_id").equals(user.get("user_id"))) {
            r.reply(400, "只能删除自己的回答", "");
        } else {
            s().table("smart_discuss").remove(d);
            r.reply(200, "删除成功", "");
        }
    }

    /** POST smartId, user_id, token, content, discusspid, anonymous, userpid: answers a question. */
    static void reply(Req r) {
        Map<String, String> user = s().auth(r);
        if (user == null) {
            return;
        }
        Map<String, String> q = question(r, r.p("smartId", ""));
        if (q == null) {
            return;
        }
        String content = r.p("content", "");
        if (content.isEmpty()) {
            r.reply(400, "评论内容不能为空", "");
            return;
        }
        Map<String, String> d = new LinkedHashMap<>();
        d.put("discuss_id", s().nextId("smart_discuss", "discuss_id"));
        d.put("smart_id", q.get("smartId"));
        d.put("user_id", user.get("user_id"));
        d.put("content", content);
        d.put("anonymous", r.p("anonymous", "0").equals("1") ? "1" : "0");
        d.put("adopt", "0");
        d.put("time", Store.now());
        s().table("smart_discuss").add(d);
        message(q, user.get("user_id"), "0", d.get("discuss_id"), content);
        r.reply(200, "回答成功", "");
    }

    /** POST multipart with one file part (upimage, video_file, audio_file): data = [its URL]. */
    static void upload(Req r, String field, String missing) {
        List<Req.Upload> files = r.files.get(field);
        if (files == null || files.isEmpty() || files.get(0).data.length == 0) {
            r.reply(400, missing, "");
            return;
        }
        r.reply(200, "上传成功", Arrays.asList(Uploads.save(files.get(0))));
    }

    /**
     * POST multipart text, reward, anonymous, user_id, token, imgs[i], video, audio: publishes a
     * question; the reward (a positive whole number within the user's score) is spent.
     */
    static void release(Req r) {
        Map<String, String> user = s().auth(r);
        if (user == null) {
            return;
        }
        String uid = user.get("user_id");
        String text = r.p("text", "");
        List<String> images = r.indexed("imgs");
        int reward = Tasks.parse(r.p("reward", ""), -1);
        if (text.isEmpty()) {
            r.reply(400, "请输入内容", "");
        } else if (images.isEmpty() || images.size() > 9) {
            r.reply(400, "请上传1到9张图片", "");
        } else if (reward <= 0) {
            r.reply(400, "请选择悬赏分数", "");
        } else if (reward > score(uid)) {
            r.reply(400, "剩余悬赏分数不足", "");
        } else {
            Map<String, String> q = new LinkedHashMap<>();
            q.put("smartId", s().nextId("smart", "smartId"));
            q.put("smartUserId", uid);
            q.put("smartContent", text);
            q.put("smartImg", String.join("|", images));
            q.put("smartVideo", r.p("video", ""));
            q.put("smartAudio", r.p("audio", ""));
            q.put("smartReward", String.valueOf(reward));
            q.put("smartAnonymous", r.p("anonymous", "0").equals("1") ? "1" : "0");
            q.put("smartTime", Store.now());
            s().table("smart").add(q);
            setScore(uid, score(uid) - reward);
            r.reply(200, "发布成功", Json.obj("smartId", q.get("smartId")));
        }
    }

    /** GET /{user_id}/{token}/{page}/{number}: the user's messages, newest first; those handed out are read. */
    static void messages(Req r) {
        Map<String, String> user = s().auth(r, r.arg(0), r.arg(1));
        if (user == null) {
            return;
        }
        List<Map<String, String>> mine = new ArrayList<>();
        List<Map<String, String>> all = s().table("smart_msg");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (user.get("user_id").equals(all.get(i).get("to_user"))) {
                mine.add(all.get(i));
            }
        }
        int size = Math.max(1, Tasks.parse(r.arg(3), 8));
        int from = Math.min(mine.size(), (Math.max(1, Tasks.parse(r.arg(2), 1)) - 1) * size);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, String> m : mine.subList(from, Math.min(mine.size(), from + size))) {
            Map<String, String> u = s().userById(m.get("user_id"));
            Map<String, String> q = s().find("smart", "smartId", m.get("smart_id"));
            Map<String, String> d = s().find("smart_discuss", "discuss_id", m.get("discuss_id"));
            long t = Tasks.parse(m.get("msg_time"), 0);
            data.add(Json.obj("msg_id", m.get("msg_id"), "msg_read", m.get("msg_read"), "msg_time", m.get("msg_time"),
                    "msg_formattime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t * 1000)),
                    "msg_type", m.get("msg_type"), "discuss_id", m.get("discuss_id"), "content", m.get("content"),
                    "discuss_anonymous", d == null ? "0" : d.get("anonymous"), "user_id", m.get("user_id"),
                    "username", u == null ? "" : u.get("user_nick"), "smart_id", m.get("smart_id"),
                    "smart_text_content", q == null ? "" : q.get("smartContent"),
                    "smart_video", q == null ? "" : q.getOrDefault("smartVideo", ""),
                    "user_avatar", u == null ? "" : u.getOrDefault("user_avatar", ""),
                    "img", q == null ? new ArrayList<String>() : Tasks.list(q.get("smartImg"))));
            m.put("msg_read", "1");
        }
        r.replyJson(200, Json.obj("code", 200, "msg", "获取成功", "count", mine.size(), "data", data));
    }

    /** GET /{user_id}/{token}: deletes all of the user's messages. */
    static void emptyMessages(Req r) {
        Map<String, String> user = s().auth(r, r.arg(0), r.arg(1));
        if (user == null) {
            return;
        }
        s().table("smart_msg").removeIf(m -> user.get("user_id").equals(m.get("to_user")));
        r.reply(200, "消息已清空", "");
    }
}
