// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// the account and the personal centre: logout, profile changes, the online-school and back-office
// bindings, and the VIP summary.
package com.elvolia.standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Success is code 200, a refusal code 400 with the reason in msg; a bad token answers 30000..30003
 * ({@link Store#auth}).
 */
final class Account {
    private Account() {
    }

    static void register(StandInServer.Router r) {
        r.route("UcWy/logout", Account::logout);
        r.route("Uc/modify", Account::modifyGrade);
        r.route("v2-verify-bind-school", Account::bindSchool);
        r.route("v2-material-bindadmin", Account::bindAdmin);
        r.route("Vip/vipAbstract", Account::vipAbstract);
    }

    /** GET id, user_id, token (MainPersonalFragment): ends the session. */
    static void logout(Req r) {
        Map<String, String> user = Store.get().auth(r);
        if (user != null) {
            Store.get().logout(user.get("user_id"));
            r.reply(200, "退出成功", "");
        }
    }

    /**
     * UcWy/modify, m_type nick (nickname), sex (gender 101..103), campus (campus 101..103) or
     * avatar (multipart file avatar_file; data = {user_avatar: its URL}); user_id and token.
     * False when the m_type is none of these.
     */
    static boolean modify(Req r, String type) {
        if (!type.equals("nick") && !type.equals("sex") && !type.equals("campus") && !type.equals("avatar")) {
            return false;
        }
        Map<String, String> user = Store.get().auth(r);
        if (user == null) {
            return true;
        }
        if (type.equals("nick")) {
            String nick = r.p("nickname", "");
            if (nick.isEmpty() || nick.length() > 20) {
                r.reply(400, "昵称长度为1-20个字", "");
                return true;
            }
            user.put("user_nick", nick);
        } else if (type.equals("sex")) {
            if (!setCode(r, user, "user_sex", r.p("gender"), Store.sexLabel(r.p("gender")), "请选择性别")) {
                return true;
            }
        } else if (type.equals("campus")) {
            if (!setCode(r, user, "user_campus", r.p("campus"), Store.campusLabel(r.p("campus")), "请选择校区")) {
                return true;
            }
        } else {
            List<Req.Upload> files = r.files.get("avatar_file");
            if (files == null || files.get(0).data.length == 0) {
                r.reply(400, "请选择头像图片", "");
                return true;
            }
            user.put("user_avatar", Uploads.save(files.get(0)));
            r.reply(200, "头像修改成功", Json.obj("user_avatar", user.get("user_avatar")));
            return true;
        }
        r.reply(200, "修改成功", "");
        return true;
    }

    /** Stores a code whose label is known; otherwise refuses with why. */
    private static boolean setCode(Req r, Map<String, String> user, String field, String code, String label, String why) {
        if (label.isEmpty()) {
            r.reply(400, why, "");
            return false;
        }
        user.put(field, code.trim());
        return true;
    }

    /** POST m_type=grade, grade (101..110; 111..113 for teachers, role 104), user_id, token. */
    static void modifyGrade(Req r) {
        Map<String, String> user = Store.get().auth(r);
        if (user == null) {
            return;
        }
        if (!"grade".equals(r.p("m_type", ""))) {
            r.reply(400, "不支持的修改类型", "");
            return;
        }
        String grade = r.p("grade", "");
        int max = "104".equals(user.get("user_role")) ? 113 : 110;
        String label = Store.gradeLabel(grade);
        if (label.isEmpty() || Integer.parseInt(grade) > max) {
            r.reply(400, "请选择年级", "");
            return;
        }
        user.put("user_grade", grade);
        r.reply(200, "修改成功", "");
    }

    /**
     * POST school, schoolpwd, user_id, token (ActivityLogin2): binds an online-school account of
     * the [school] table to the user; data = {xus_id, xus_role}. The next login hands them out as
     * user_schoolid and role.
     */
    static void bindSchool(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r);
        if (user == null) {
            return;
        }
        String account = r.p("school", "");
        if (account.isEmpty() || r.p("schoolpwd", "").isEmpty()) {
            r.reply(400, "请输入网校账号和密码", "");
            return;
        }
        Map<String, String> school = s.find("school", "school_account", account);
        if (school == null || !school.get("school_pwd").equals(r.p("schoolpwd"))) {
            r.reply(400, "网校账号或密码错误", "");
            return;
        }
        if (heldByAnother(r, user, "user_schoolid", school.get("xus_id"), "该网校账号已被其他用户绑定")) {
            return;
        }
        user.put("user_schoolid", school.get("xus_id"));
        user.put("role", school.get("xus_role"));
        r.reply(200, "绑定成功", Json.obj("xus_id", school.get("xus_id"), "xus_role", school.get("xus_role")));
    }

    /** True (and refused with why) when another user's field already holds the value. */
    private static boolean heldByAnother(Req r, Map<String, String> user, String field, String value, String why) {
        Map<String, String> holder = Store.get().find("user", field, value);
        if (holder != null && holder != user) {
            r.reply(400, why, "");
            return true;
        }
        return false;
    }

    /**
     * POST user_id, token, adminU, adminP (ActivityLogin3): binds a back-office account of the
     * [admin] table to the user; data = its fields as ActivityLogin3 reads them.
     */
    static void bindAdmin(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r);
        if (user == null) {
            return;
        }
        Map<String, String> admin = s.find("admin", "admin_account", r.p("adminU", ""));
        if (admin == null || !admin.get("admin_pwd").equals(r.p("adminP"))) {
            r.reply(400, "后台账号或密码错误", "");
            return;
        }
        if (heldByAnother(r, user, "user_admin", admin.get("admin_id"), "该后台账号已被其他用户绑定")) {
            return;
        }
        user.put("user_admin", admin.get("admin_id"));
        r.reply(200, "绑定成功", Json.obj("admin_id", admin.get("admin_id"),
                "admin_permissions", admin.get("admin_permissions"),
                "admin_permissionsnum", admin.get("admin_permissionsnum"),
                "admin_audit", admin.get("admin_audit"), "admin_auditnum", admin.get("admin_auditnum"),
                "department", admin.get("department")));
    }

    /**
     * GET user_id, token: the [vip] plans in seed order, each with the user's name, avatar and
     * membership ([vip_member] overdue = yyyy-MM-dd or "forever"): overdueTime is the text shown,
     * overdue "0" when the user never was a member (the first month's exclusive price applies).
     */
    static void vipAbstract(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r);
        if (user == null) {
            return;
        }
        Map<String, String> member = s.find("vip_member", "user_id", user.get("user_id"));
        String until = member == null ? "" : member.get("overdue");
        String text;
        if (until.isEmpty()) {
            text = "未开通会员";
        } else if (until.equals("forever")) {
            text = "永久会员";
        } else if (LocalDate.parse(until).isBefore(LocalDate.now())) {
            text = "会员已于" + until + "过期";
        } else {
            text = "会员到期时间: " + until;
        }
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, String> plan : s.table("vip")) {
            Map<String, Object> d = Json.obj("userName", user.get("user_nick"), "userAvatat", user.get("user_avatar"));
            d.putAll(plan);
            d.put("overdueTime", text);
            d.put("overdue", until.isEmpty() ? "0" : "1");
            data.add(d);
        }
        r.reply(200, "ok", data);
    }
}
