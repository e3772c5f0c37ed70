// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// the user centre, .../AppApi.php/V2/UcWy/<action>.
package com.elvolia.standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * UcWy endpoints. Success is code 200 (ActivityLogin, ActivityBindingAccount1, ActivitySex,
 * ActivityRegistration, ActivityForgetPassword check code == 200); a refusal is code 400 with the
 * reason in msg, which the screens toast.
 */
final class UcWy {
    private UcWy() {
    }

    static void register(StandInServer.Router r) {
        r.route("UcWy/login", UcWy::login);
        r.route("UcWy/send", UcWy::send);
        r.route("UcWy/verify", UcWy::verify);
        r.route("UcWy/modify", UcWy::modify);
    }

    private static boolean isMobile(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static boolean isBound(String v) {
        return v != null && !v.isEmpty() && !v.equals("0") && !v.equals("null");
    }

    /** POST mobile, pwd, terminal -> data with the fields ActivityLogin reads. */
    static void login(Req r) {
        Store s = Store.get();
        String mobile = r.p("mobile", "");
        String pwd = r.p("pwd");
        if (mobile.isEmpty()) {
            r.reply(400, "请输入手机号", "");
            return;
        }
        if (pwd == null || pwd.isEmpty()) {
            r.reply(400, "请输入密码", "");
            return;
        }
        Map<String, String> user = s.userByMobile(mobile);
        if (user == null) {
            r.reply(400, "该手机号未注册", "");
            return;
        }
        if (!pwd.equals(user.get("pwd"))) {
            r.reply(400, "密码错误", "");
            return;
        }
        String token = s.login(user);
        r.reply(200, "登录成功", loginData(user, token));
    }

    /** The user fields of a login answer, with the admin fields of the bound admin account. */
    static Map<String, Object> loginData(Map<String, String> u, String token) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_id", u.get("user_id"));
        d.put("user_token", token);
        d.put("user_schoolid", or(u.get("user_schoolid"), "0"));
        d.put("user_accid", or(u.get("user_accid"), ""));
        d.put("user_wytoken", or(u.get("user_wytoken"), ""));
        d.put("user_nick", or(u.get("user_nick"), ""));
        d.put("user_realname", or(u.get("user_realname"), ""));
        d.put("user_mobile", u.get("user_mobile"));
        d.put("user_sex", or(u.get("user_sex"), ""));
        d.put("user_sex_state", Store.sexLabel(u.get("user_sex")));
        d.put("user_role", u.get("user_role"));
        d.put("user_role_state", or(u.get("user_role_state"), ""));
        d.put("user_grade", or(u.get("user_grade"), ""));
        d.put("user_grade_state", Store.gradeLabel(u.get("user_grade")));
        d.put("user_campus", or(u.get("user_campus"), ""));
        d.put("user_campus_state", Store.campusLabel(u.get("user_campus")));
        d.put("user_avatar", or(u.get("user_avatar"), ""));
        String adminId = u.get("user_admin");
        Map<String, String> admin = isBound(adminId) ? Store.get().find("admin", "admin_id", adminId) : null;
        d.put("user_admin", admin == null ? "0" : adminId);
        d.put("user_child", or(u.get("user_child"), "0"));
        d.put("admin_permissions", admin == null ? "" : or(admin.get("admin_permissions"), ""));
        d.put("admin_permissionsnum", admin == null ? "" : or(admin.get("admin_permissionsnum"), "0"));
        d.put("admin_audit", admin == null ? "" : or(admin.get("admin_audit"), ""));
        d.put("admin_auditnum", admin == null ? "" : or(admin.get("admin_auditnum"), "0"));
        d.put("department", admin == null ? "" : or(admin.get("department"), ""));
        d.put("role", or(u.get("role"), ""));
        d.put("serial", or(u.get("serial"), "0"));
        return d;
    }

    private static String or(String v, String def) {
        return v == null ? def : v;
    }

    /**
     * GET event_type, mobile (+ user_id, token for "child"). Keeps a code for the mobile
     * (a test reads it at /standin/code). register: the mobile must be new; forget: it must be
     * registered; child: the caller must be logged in and the mobile must be another registered
     * user's.
     */
    static void send(Req r) {
        Store s = Store.get();
        String event = r.p("event_type", "");
        String mobile = r.p("mobile", "");
        if (!isMobile(mobile)) {
            r.reply(400, "请输入正确的手机号", "");
            return;
        }
        switch (event) {
            case "register":
                if (s.userByMobile(mobile) != null) {
                    r.reply(400, "该手机号已注册", "");
                    return;
                }
                break;
            case "forget":
                if (s.userByMobile(mobile) == null) {
                    r.reply(400, "该手机号未注册", "");
                    return;
                }
                break;
            case "child":
                Map<String, String> user = s.auth(r);
                if (user == null) {
                    return;
                }
                if (s.userByMobile(mobile) == null) {
                    r.reply(400, "该手机号未注册", "");
                    return;
                }
                if (mobile.equals(user.get("user_mobile"))) {
                    r.reply(400, "不能绑定自己的账号", "");
                    return;
                }
                break;
            default:
                r.reply(400, "未知的验证类型", "");
                return;
        }
        s.sendCode(event, mobile);
        r.reply(200, "验证码已发送", "");
    }

    /**
     * event_type=child (GET code, child, mobile, user_id, token): binds the child's account to the
     * logged-in parent; data = the child's user_id (ActivityBindingAccount1 stores it as
     * user_child). event_type=register (POST mobile, code, pwd): makes a student account;
     * data = {user_id, user_mobile}.
     */
    static void verify(Req r) {
        Store s = Store.get();
        String event = r.p("event_type", "");
        if (event.equals("child")) {
            Map<String, String> user = s.auth(r);
            if (user == null) {
                return;
            }
            String child = r.p("child", "");
            String mobile = r.p("mobile", "");
            if (!mobile.isEmpty() && !mobile.equals(user.get("user_mobile"))) {
                r.reply(400, "当前手机号与账号不符", "");
                return;
            }
            if (!"102".equals(user.get("user_role"))) {
                r.reply(400, "只有家长账号可以绑定子账号", "");
                return;
            }
            Map<String, String> childUser = s.userByMobile(child);
            if (childUser == null) {
                r.reply(400, "该手机号未注册", "");
                return;
            }
            String role = childUser.get("user_role");
            if (!"101".equals(role) && !"103".equals(role)) {
                r.reply(400, "该账号不是学生账号", "");
                return;
            }
            String wrong = s.takeCode("child", child, r.p("code", ""));
            if (wrong != null) {
                r.reply(400, wrong, "");
                return;
            }
            user.put("user_child", childUser.get("user_id"));
            r.reply(200, "绑定成功", childUser.get("user_id"));
        } else if (event.equals("register")) {
            String mobile = r.p("mobile", "");
            String pwd = r.p("pwd");
            if (!isMobile(mobile)) {
                r.reply(400, "请输入正确的手机号", "");
                return;
            }
            String badPwd = checkPassword(pwd);
            if (badPwd != null) {
                r.reply(400, badPwd, "");
                return;
            }
            if (s.userByMobile(mobile) != null) {
                r.reply(400, "该手机号已注册", "");
                return;
            }
            String wrong = s.takeCode("register", mobile, r.p("code", ""));
            if (wrong != null) {
                r.reply(400, wrong, "");
                return;
            }
            Map<String, String> u = new LinkedHashMap<>();
            u.put("user_id", s.nextId("user", "user_id"));
            u.put("user_mobile", mobile);
            u.put("pwd", pwd);
            u.put("user_role", "101");
            u.put("user_role_state", "学生");
            u.put("user_nick", "用户" + mobile.substring(mobile.length() - 4));
            s.table("user").add(u);
            r.reply(200, "注册成功", Json.obj("user_id", u.get("user_id"), "user_mobile", mobile));
        } else {
            r.reply(400, "未知的验证类型", "");
        }
    }

    /** null when the password is acceptable, else why not. */
    private static String checkPassword(String pwd) {
        if (pwd == null || pwd.isEmpty()) {
            return "请输入密码";
        }
        if (pwd.length() < 6 || pwd.length() > 16) {
            return "密码长度为6-16位";
        }
        if (!pwd.equals(pwd.trim())) {
            return "密码不能以空格开头或结尾";
        }
        return null;
    }

    /**
     * POST m_type and its fields. m_type=pwd (mobile, code, pwd; the code sent for "forget" stands
     * in for the token): sets a new password and ends the user's session. Other m_types: see
     * {@link Account#modify}.
     */
    static void modify(Req r) {
        Store s = Store.get();
        String type = r.p("m_type", "");
        if (type.equals("pwd")) {
            String mobile = r.p("mobile", "");
            String pwd = r.p("pwd");
            Map<String, String> user = s.userByMobile(mobile);
            if (user == null) {
                r.reply(400, "该手机号未注册", "");
                return;
            }
            String badPwd = checkPassword(pwd);
            if (badPwd != null) {
                r.reply(400, badPwd, "");
                return;
            }
            String wrong = s.takeCode("forget", mobile, r.p("code", ""));
            if (wrong != null) {
                r.reply(400, wrong, "");
                return;
            }
            user.put("pwd", pwd);
            s.logout(user.get("user_id"));
            r.reply(200, "密码修改成功,请重新登录", "");
        } else if (!Account.modify(r, type)) {
            r.reply(400, "不支持的修改类型", "");
        }
    }
}
