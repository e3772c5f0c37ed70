// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// the works that users publish (the 展示 tab's works side), .../V2/interaction/<action>.
package com.elvolia.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Records [action]: actionId, actionTitle, actionDescription, actionVisible (101 everyone, 102 not
 * shown to other students), actionWorks (URLs joined by "|"), actionPossess (the poster's user_id),
 * actionTime (seconds). Lists are newest first, paged by p (from 1) and number. The images are
 * uploaded first through Interaction/actionUploadImg (Tasks).
 */
final class Interaction {
    private Interaction() {
    }

    static void register(StandInServer.Router r) {
        r.route("interaction/actionListPage", Interaction::listPage);
        r.route("interaction/actionDel", Interaction::del);
        r.route("interaction/actionAdd", Interaction::add);
    }

    private static Map<String, Object> out(Map<String, String> a) {
        Map<String, String> owner = Store.get().userById(a.get("actionPossess"));
        return Json.obj("actionId", a.get("actionId"), "actionTitle", a.get("actionTitle"),
                "actionDescription", a.get("actionDescription"), "actionVisible", a.get("actionVisible"),
                "actionWorks", Tasks.list(a.get("actionWorks")), "actionPossess", a.get("actionPossess"),
                "actionNickName", owner == null ? "" : owner.get("user_nick"),
                "actionAvatar", owner == null ? "" : owner.getOrDefault("user_avatar", ""),
                "actionTime", a.get("actionTime"));
    }

    /** GET user_id, token, personage (all: every work the user may see; one: the user's own), p, number. */
    static void listPage(Req r) {
        Map<String, String> user = Store.get().auth(r);
        if (user == null) {
            return;
        }
        boolean one = r.p("personage", "all").equals("one");
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, String>> all = Store.get().table("action");
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, String> a = all.get(i);
            boolean own = a.get("actionPossess").equals(user.get("user_id"));
            if (one ? own : own || !"102".equals(a.get("actionVisible")) || !Tasks.isStudent(user)) {
                out.add(out(a));
            }
        }
        Tasks.replyPage(r, out, r.p("p"), r.p("number"));
    }

    /** GET user_id, token, actionid: deletes one's own work. */
    static void del(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r);
        if (user == null) {
            return;
        }
        Map<String, String> a = s.find("action", "actionId", r.p("actionid", ""));
        if (a == null) {
            r.reply(400, "作品不存在", "");
        } else if (!a.get("actionPossess").equals(user.get("user_id"))) {
            r.reply(400, "只能删除自己的作品", "");
        } else {
            s.table("action").remove(a);
            r.reply(200, "删除成功", "");
        }
    }

    /** POST multipart user_id, token, actionTitle, actionDescription, actionVisible, actionFileUrlArr[i]. */
    static void add(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r);
        if (user == null) {
            return;
        }
        String description = r.p("actionDescription", "");
        List<String> images = new ArrayList<>();
        for (int i = 0; r.p("actionFileUrlArr[" + i + "]") != null; i++) {
            images.add(r.p("actionFileUrlArr[" + i + "]"));
        }
        if (description.isEmpty()) {
            r.reply(400, "请输入内容", "");
            return;
        }
        if (images.isEmpty()) {
            r.reply(400, "请选择图片", "");
            return;
        }
        String visible = r.p("actionVisible", "101");
        if (!visible.equals("101") && !visible.equals("102")) {
            r.reply(400, "可见范围不正确", "");
            return;
        }
        Map<String, String> a = new java.util.LinkedHashMap<>();
        a.put("actionId", s.nextId("action", "actionId"));
        a.put("actionTitle", r.p("actionTitle", ""));
        a.put("actionDescription", description);
        a.put("actionVisible", visible);
        a.put("actionWorks", String.join("|", images));
        a.put("actionPossess", user.get("user_id"));
        a.put("actionTime", Store.now());
        s.table("action").add(a);
        r.reply(200, "发布成功", Json.obj("actionId", a.get("actionId")));
    }
}
