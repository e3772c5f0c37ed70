// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// the staff's points: additional points (api/v2-additional-*), targets (api/v2-target-*,
// Target/targetDel) and the ranking.
package com.elvolia.standin;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Who acts is the back-office account ([admin]) bound to the user (user_admin), with its
 * admin_permissionsnum (0 staff, 1 and 2 managers, 3 director) and admin_auditnum (1 = checks).
 *
 * <p>Records: [jf_class] a points category: classId, className, classPid (0 = top), classMark
 * (points per unit), classBe, classStr (the key of a level-3 class in "sorts"); [jf_additional]
 * an additional-points claim: targetId, adminId (owner), content, sorts ("classStr|,|n|;|..."),
 * addtime (unix s), stage (0 待评分: the owner may still edit; 1 待审核: checked by check_admin
 * with check_marks; 2 passed with marks by audit_admin at passtime); [jf_target] a target: targetId, adminId,
 * title, content, addtime, stage (0 added, not submitted: the owner may edit; 1 待检查; 2 待审核;
 * 3 passed with score by audit_admin).
 *
 * <p>Rules: a claim is checked (stage 0 -> 1) by an account with admin_auditnum 1 and audited
 * (1 -> 2) by one with admin_permissionsnum 2, never by its owner; only the owner edits a claim
 * or a target, and only before it is checked or submitted; a director (3) adds no targets and is
 * the only one who deletes one. Refusals are 403 (not allowed) or 400 (bad input), with the reason.
 */
final class Points {
    private Points() {
    }

    static void register(StandInServer.Router r) {
        r.route("v2-additional-ranking", Points::ranking);
        r.route("v2-additional-list", Points::additionalList);
        r.route("v2-additional-class", Points::classes);
        r.route("v2-additional-add", Points::add);
        r.route("v2-additional-save-show", Points::saveShow);
        r.route("v2-additional-save", Points::save);
        r.route("v2-additional-show", Points::show);
        r.route("v2-additional-audit", Points::audit);
        r.route("v2-target-list", Points::targetList);
        r.route("Target/targetDel", Points::targetDel);
        r.route("v2-target-add", Points::targetAdd);
        r.route("v2-target-save", Points::targetSave);
        r.route("v2-target-states", Points::targetStates);
    }

    // ---------------------------------------------------------------- shared

    private static Map<String, String> admin(String id) {
        return Store.get().find("admin", "admin_id", id);
    }

    /** The back-office account of a logged-in user, or null after answering 403. */
    private static Map<String, String> adminOf(Req r, Map<String, String> user) {
        Map<String, String> a = admin(user.get("user_admin"));
        if (a == null) {
            r.reply(403, "请先绑定后台账号", "");
        }
        return a;
    }

    /** Path-token endpoints: user_id and token are the last two segments. */
    private static Map<String, String> authTail(Req r) {
        int n = r.args.size();
        return Store.get().auth(r, n >= 2 ? r.arg(n - 2) : "", n >= 1 ? r.arg(n - 1) : "");
    }

    /** The shown name of an account: its user's real name, else its login. */
    static String name(String adminId) {
        for (Map<String, String> u : Store.get().table("user")) {
            if (adminId != null && adminId.equals(u.get("user_admin"))) {
                return u.get("user_realname");
            }
        }
        Map<String, String> a = admin(adminId);
        return a == null ? "" : a.get("admin_account");
    }

    private static boolean is(Map<String, String> a, String field, String value) {
        return value.equals(a.get(field));
    }

    /** classStr -> n, the last value of each class winning; blank values drop the class. */
    static Map<String, Integer> sorts(String v) {
        Map<String, Integer> out = new LinkedHashMap<>();
        if (v == null) {
            return out;
        }
        for (String e : v.split("\\|;\\|")) {
            String[] kv = e.split("\\|,\\|", -1);
            if (kv.length == 2 && classByStr(kv[0]) != null) {
                int n = Tasks.parse(kv[1], -1);
                out.remove(kv[0]);
                if (n > 0) {
                    out.put(kv[0], n);
                }
            }
        }
        return out;
    }

    static String sortsText(Map<String, Integer> m) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : m.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "|;|").append(e.getKey()).append("|,|").append(e.getValue());
        }
        return sb.toString();
    }

    private static Map<String, String> classByStr(String s) {
        return s.isEmpty() ? null : Store.get().find("jf_class", "classStr", s);
    }

    /** What a claim's classes are worth: sum of n * classMark. */
    static int worth(Map<String, String> claim) {
        int sum = 0;
        for (Map.Entry<String, Integer> e : sorts(claim.get("sorts")).entrySet()) {
            sum += e.getValue() * Tasks.parse(classByStr(e.getKey()).get("classMark"), 0);
        }
        return sum;
    }

    private static String marks(Map<String, String> claim) {
        String stage = claim.get("stage");
        return stage.equals("2") ? claim.get("marks") : stage.equals("1") ? claim.get("check_marks") : String.valueOf(worth(claim));
    }

    private static Map<String, Object> row(Map<String, String> x, String suffix, String total, String type, String shuser) {
        Map<String, String> a = admin(x.get("adminId"));
        String title = x.containsKey("title") ? x.get("title") : x.get("content");
        return Json.obj("targetId", x.get("targetId"), "targetTitle", title, "targetContent", x.get("content"),
                "targetUser", name(x.get("adminId")), "targetUserId", x.get("adminId"),
                "targetLevel", a == null ? "" : a.get("admin_permissionsnum"), "targetLevelName", a == null ? "" : a.get("admin_permissions"),
                "targetAddtime", x.get("addtime"), "targetTitletime", title, "targetConfirm", suffix.isEmpty() ? "1" : "0",
                "targetTotal", total, "targetQttotal", x.containsKey("sorts") ? String.valueOf(worth(x)) : total,
                "targetShuser", shuser, "targetSuffix", suffix, "targetType", type);
    }

    /** 0 all, 1 not yet passed, 2 passed. */
    private static boolean stateFits(String state, boolean passed) {
        return state.equals("1") ? !passed : !state.equals("2") || passed;
    }

    // ---------------------------------------------------------------- additional points

    /** GET /v2-additional-class/{user_id}/{token}: the category tree. */
    static void classes(Req r) {
        if (authTail(r) != null) {
            r.reply(200, "获取成功", tree("0", null));
        }
    }

    private static List<Map<String, Object>> tree(String pid, Map<String, Integer> values) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> c : Store.get().where("jf_class", "classPid", pid)) {
            Map<String, Object> o = Json.obj("classId", c.get("classId"), "className", c.get("className"), "classPid", pid,
                    "classMark", c.get("classMark"), "classBe", c.get("classBe"), "classStr", c.get("classStr"));
            if (values != null) {
                Integer v = values.get(c.get("classStr"));
                o.put("classNameStr", v == null ? "0" : String.valueOf(v));
            }
            o.put("classNaxt", tree(c.get("classId"), values));
            out.add(o);
        }
        return out;
    }

    /** GET /v2-additional-list/{type 0 mine, 1 to check, 2 to audit}/{state}/{adminid}/{user_id}/{token}. */
    static void additionalList(Req r) {
        Map<String, String> user = authTail(r);
        Map<String, String> a = user == null ? null : ownAdmin(r, user, r.arg(2));
        if (a == null) {
            return;
        }
        String type = r.arg(0);
        if (type.equals("1") && !is(a, "admin_auditnum", "1") || type.equals("2") && !is(a, "admin_permissionsnum", "2")) {
            r.reply(403, "没有权限", "");
            return;
        }
        String me = a.get("admin_id");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> x : Store.get().table("jf_additional")) {
            boolean mine = me.equals(x.get("adminId"));
            String stage = x.get("stage");
            boolean fits = type.equals("0") ? mine
                    : type.equals("1") ? !mine
                    : !mine && !stage.equals("0");
            if (!fits || !stateFits(r.arg(1), stage.equals("2"))) {
                continue;
            }
            String suffix = stage.equals("0") ? "待评分" : stage.equals("1") ? "待审核" : "";
            out.add(row(x, suffix, marks(x), "", name(stage.equals("2") ? x.get("audit_admin") : x.get("check_admin"))));
        }
        r.reply(200, "获取成功", out);
    }

    private static Map<String, String> ownAdmin(Req r, Map<String, String> user, String adminid) {
        Map<String, String> a = adminOf(r, user);
        if (a != null && adminid != null && !adminid.equals(a.get("admin_id"))) {
            r.reply(403, "不是您的后台账号", "");
            return null;
        }
        return a;
    }

    /** POST content, sorts, user_id, token: a new claim of the user's account. */
    static void add(Req r) {
        Map<String, String> user = Store.get().auth(r);
        Map<String, String> a = user == null ? null : ownAdmin(r, user, null);
        if (a == null) {
            return;
        }
        Map<String, Integer> values = sorts(r.p("sorts"));
        if (values.isEmpty()) {
            r.reply(400, "请填写加分项目的数量", "");
            return;
        }
        Map<String, String> x = new LinkedHashMap<>();
        x.put("targetId", Store.get().nextId("jf_additional", "targetId"));
        x.put("adminId", a.get("admin_id"));
        x.put("content", r.p("content", ""));
        x.put("sorts", sortsText(values));
        x.put("addtime", Store.now());
        x.put("stage", "0");
        Store.get().table("jf_additional").add(x);
        r.reply(200, "添加成功", "");
    }

    private static Map<String, String> claim(Req r, String id) {
        Map<String, String> x = Store.get().find("jf_additional", "targetId", id);
        if (x == null) {
            r.reply(400, "没有这个加分项目", "");
        }
        return x;
    }

    /** GET /v2-additional-save-show/{targetId}/{user_id}/{token}: the tree with the claim's numbers. */
    static void saveShow(Req r) {
        Map<String, String> x = authTail(r) == null ? null : claim(r, r.arg(0));
        if (x != null) {
            r.reply(200, "获取成功", tree("0", sorts(x.get("sorts"))));
        }
    }

    /** POST infoid, adminid, content, sorts, user_id, token: the owner changes a claim not yet checked. */
    static void save(Req r) {
        Map<String, String> user = Store.get().auth(r);
        Map<String, String> a = user == null ? null : ownAdmin(r, user, r.p("adminid", ""));
        Map<String, String> x = a == null ? null : claim(r, r.p("infoid", ""));
        if (x == null) {
            return;
        }
        if (!x.get("adminId").equals(a.get("admin_id"))) {
            r.reply(403, "只能修改自己的加分项目", "");
        } else if (!x.get("stage").equals("0")) {
            r.reply(400, "已检查的项目不能修改", "");
        } else {
            if (r.p("sorts") != null) {
                Map<String, Integer> values = sorts(x.get("sorts") + "|;|" + r.p("sorts"));
                if (values.isEmpty()) {
                    r.reply(400, "请填写加分项目的数量", "");
                    return;
                }
                x.put("sorts", sortsText(values));
            }
            x.put("content", r.p("content", x.get("content")));
            r.reply(200, "修改成功", "");
        }
    }

    /** GET /v2-additional-show/{targetId}/{user_id}/{token}: the claim's classes with their numbers and its marks. */
    static void show(Req r) {
        Map<String, String> x = authTail(r) == null ? null : claim(r, r.arg(0));
        if (x == null) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : sorts(x.get("sorts")).entrySet()) {
            Map<String, String> c = classByStr(e.getKey());
            out.add(Json.obj("classId", c.get("classId"), "className", c.get("className"), "classPid", c.get("classPid"),
                    "classMark", c.get("classMark"), "classBe", c.get("classBe"), "classStr", c.get("classStr"),
                    "classNameStr", String.valueOf(e.getValue()), "classMarks", marks(x),
                    "classUser", name(x.get("adminId")), "classContent", x.get("content")));
        }
        r.reply(200, "获取成功", out);
    }

    /** POST infoid, marks, adminid, belongid, user_id, token: check (stage 0) or audit (stage 1) another's claim. */
    static void audit(Req r) {
        Map<String, String> user = Store.get().auth(r);
        Map<String, String> a = user == null ? null : ownAdmin(r, user, r.p("adminid", ""));
        Map<String, String> x = a == null ? null : claim(r, r.p("infoid", ""));
        if (x == null) {
            return;
        }
        String marks = r.p("marks", "");
        if (x.get("adminId").equals(a.get("admin_id"))) {
            r.reply(403, "不能审核自己的加分项目", "");
        } else if (!x.get("adminId").equals(r.p("belongid", ""))) {
            r.reply(400, "加分项目与提交人不符", "");
        } else if (!marks.matches("\\d{1,4}")) {
            r.reply(400, "请输入审核分数", "");
        } else if (x.get("stage").equals("0")) {
            if (!is(a, "admin_auditnum", "1")) {
                r.reply(403, "没有检查权限", "");
                return;
            }
            x.put("stage", "1");
            x.put("check_marks", marks);
            x.put("check_admin", a.get("admin_id"));
            r.reply(200, "检查完成", "");
        } else if (x.get("stage").equals("1")) {
            if (!is(a, "admin_permissionsnum", "2")) {
                r.reply(403, "没有审核权限", "");
                return;
            }
            x.put("stage", "2");
            x.put("marks", marks);
            x.put("audit_admin", a.get("admin_id"));
            x.put("passtime", Store.now());
            r.reply(200, "审核完成", "");
        } else {
            r.reply(400, "已经审核过了", "");
        }
    }

    /** GET /v2-additional-ranking/{sum|month|week}/{adminid}/{user_id}/{token}: the department's accounts by points. */
    static void ranking(Req r) {
        Map<String, String> user = authTail(r);
        Map<String, String> me = user == null ? null : admin(r.arg(1));
        if (user == null) {
            return;
        }
        if (me == null) {
            r.reply(400, "没有这个后台账号", "");
            return;
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        if (r.arg(0).equals("week")) {
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        } else {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        long from = r.arg(0).equals("sum") ? 0 : c.getTimeInMillis() / 1000;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> a : Store.get().table("admin")) {
            if (!a.get("department").equals(me.get("department"))) {
                continue;
            }
            int additional = 0;
            for (Map<String, String> x : Store.get().where("jf_additional", "adminId", a.get("admin_id"))) {
                if (x.get("stage").equals("2") && Tasks.parse(x.getOrDefault("passtime", x.get("addtime")), 0) >= from) {
                    additional += Tasks.parse(x.get("marks"), 0);
                }
            }
            int targets = 0;
            for (Map<String, String> t : Store.get().where("jf_target", "adminId", a.get("admin_id"))) {
                if (t.get("stage").equals("3") && Tasks.parse(t.get("addtime"), 0) >= from) {
                    targets += Tasks.parse(t.get("score"), 0);
                }
            }
            int sum = targets + additional;
            int at = 0;
            while (at < out.size() && Tasks.parse((String) out.get(at).get("adminSum"), 0) >= sum) {
                at++;
            }
            out.add(at, Json.obj("adminId", a.get("admin_id"), "adminIntegral", String.valueOf(sum), "adminName", name(a.get("admin_id")),
                    "adminSum", String.valueOf(sum), "adminAdditional", String.valueOf(additional), "adminSummation", String.valueOf(targets)));
        }
        for (int i = 0; i < out.size(); i++) {
            out.get(i).put("adminNumber", String.valueOf(i + 1));
        }
        r.reply(200, "获取成功", out);
    }

    // ---------------------------------------------------------------- targets

    private static final String[] TARGET_SUFFIX = {"待评分", "待检查", "待审核", ""};

    /**
     * GET /v2-target-list/{adminid}/{type}/{state}/{department}/{user_id}/{token}: type 0 one's
     * own; 1 (level 1) and 2 (level 2) the department's submitted targets of others; 3 (director)
     * all of the department; 4 (director) the department's targets waiting for the final audit.
     */
    static void targetList(Req r) {
        Map<String, String> user = authTail(r);
        Map<String, String> a = user == null ? null : ownAdmin(r, user, r.arg(0));
        if (a == null) {
            return;
        }
        String type = r.arg(1);
        String level = a.get("admin_permissionsnum");
        boolean allowed = type.equals("0") || type.equals(level) && (type.equals("1") || type.equals("2"))
                || level.equals("3") && (type.equals("3") || type.equals("4"));
        if (!allowed) {
            r.reply(403, "没有权限", "");
            return;
        }
        String me = a.get("admin_id");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> t : Store.get().table("jf_target")) {
            Map<String, String> owner = admin(t.get("adminId"));
            boolean mine = me.equals(t.get("adminId"));
            boolean sameDept = owner != null && owner.get("department").equals(r.arg(3));
            int stage = Tasks.parse(t.get("stage"), 0);
            boolean fits = type.equals("0") ? mine
                    : type.equals("3") ? sameDept
                    : type.equals("4") ? sameDept && !mine && stage >= 2
                    : sameDept && !mine && stage >= 1;
            if (!fits || !stateFits(r.arg(2), stage == 3)) {
                continue;
            }
            out.add(row(t, TARGET_SUFFIX[stage], stage == 3 ? t.get("score") : "", stage == 0 ? "1" : "2",
                    name(t.get("audit_admin"))));
        }
        r.reply(200, "获取成功", out);
    }

    /** GET targetId, adminId (the owner), user_id, token: a director deletes a target. */
    static void targetDel(Req r) {
        Map<String, String> user = Store.get().auth(r);
        Map<String, String> a = user == null ? null : adminOf(r, user);
        if (a == null) {
            return;
        }
        Map<String, String> t = Store.get().find("jf_target", "targetId", r.p("targetId", ""));
        if (!is(a, "admin_permissionsnum", "3")) {
            r.reply(403, "只有董事可以删除目标", "");
        } else if (t == null || !t.get("adminId").equals(r.p("adminId", ""))) {
            r.reply(400, "没有这个目标", "");
        } else {
            Store.get().table("jf_target").remove(t);
            r.reply(200, "删除成功", "");
        }
    }

    /** POST adminid, title, content, user_id, token: a new target of one's own account. */
    static void targetAdd(Req r) {
        Map<String, String> user = Store.get().auth(r);
        Map<String, String> a = user == null ? null : ownAdmin(r, user, r.p("adminid", ""));
        if (a == null) {
            return;
        }
        if (is(a, "admin_permissionsnum", "3")) {
            r.reply(403, "董事无法添加目标", "");
        } else if (r.p("title", "").isEmpty() || r.p("content", "").isEmpty()) {
            r.reply(400, "标题和内容不能为空", "");
        } else {
            Map<String, String> t = new LinkedHashMap<>();
            t.put("targetId", Store.get().nextId("jf_target", "targetId"));
            t.put("adminId", a.get("admin_id"));
            t.put("title", r.p("title", ""));
            t.put("content", r.p("content", ""));
            t.put("addtime", Store.now());
            t.put("stage", "0");
            Store.get().table("jf_target").add(t);
            r.reply(200, "添加成功", "");
        }
    }

    /** POST targetId, title, content, user_id, token: the owner changes a target not yet submitted. */
    static void targetSave(Req r) {
        Map<String, String> user = Store.get().auth(r);
        Map<String, String> a = user == null ? null : adminOf(r, user);
        if (a == null) {
            return;
        }
        Map<String, String> t = Store.get().find("jf_target", "targetId", r.p("targetId", ""));
        if (t == null) {
            r.reply(400, "没有这个目标", "");
        } else if (!t.get("adminId").equals(a.get("admin_id"))) {
            r.reply(403, "只能修改自己的目标", "");
        } else if (!t.get("stage").equals("0")) {
            r.reply(400, "已提交的目标不能修改", "");
        } else if (r.p("title", "").isEmpty() || r.p("content", "").isEmpty()) {
            r.reply(400, "标题和内容不能为空", "");
        } else {
            t.put("title", r.p("title", ""));
            t.put("content", r.p("content", ""));
            r.reply(200, "修改成功", "");
        }
    }

    /**
     * GET (no parameters): per account, its latest target: submit_state 1 once submitted, else 0;
     * audit_state 1 passed, 0 waiting, 2 (shown ---) not submitted; audit_name who audited it.
     */
    static void targetStates(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> a : Store.get().table("admin")) {
            Map<String, String> latest = null;
            for (Map<String, String> t : Store.get().where("jf_target", "adminId", a.get("admin_id"))) {
                latest = t;
            }
            int stage = latest == null ? 0 : Tasks.parse(latest.get("stage"), 0);
            out.add(Json.obj("name", name(a.get("admin_id")), "submit_state", stage >= 1 ? "1" : "0",
                    "audit_state", stage == 3 ? "1" : stage >= 1 ? "0" : "2",
                    "audit_name", stage == 3 ? name(latest.get("audit_admin")) : ""));
        }
        r.reply(200, "获取成功", out);
    }
}
