// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// courses, their lessons, the user's bought courses, VIP and course orders and their (unpaid) pay
// requests, the online school's video sections and its activation-card check.
package com.elvolia.standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Records ([course], [chapter], [my_course], [order], [section], [card]): see the comment above
 * them in seed.txt. Success is code 200, a refusal 400 with the reason in msg; a bad token answers
 * 30000..30003 ({@link Store#auth}). Paths with user_id and token in them take them from the path.
 *
 * <p>Paying: Vip/wxpay and v2-wxpay hand out the prepay parameters of an unpaid order and leave it
 * unpaid (the pay service is a stand-in that never pays, see WXPayUtils). Only the test-only path
 * GET /standin/pay?order=N marks an order paid; that grants what was bought: a VIP order extends
 * the [vip_member] record by monthNum months (0 = forever), a course order adds a [my_course].
 */
final class Courses {
    private Courses() {
    }

    static void register(StandInServer.Router r) {
        r.route("v2-recommended", Courses::recommended);
        r.route("VipCourse/vipHomePageParents", Courses::parents);
        r.route("v2-course-search", Courses::search);
        for (String s : new String[]{"experience", "parents", "wisdom", "choiceness", "growth"}) {
            r.route("v2-course-search-" + s, req -> searchPage(req, s));
        }
        r.route("v2-home-growths-page", Courses::growths);
        r.route("v2-discount", Courses::discount);
        r.route("v2-course-details", Courses::details);
        r.route("v2-course-no-overdue", req -> myCourses(req, false));
        r.route("v2-course-overdue", req -> myCourses(req, true));
        r.route("Vip/createOrder", Courses::vipOrder);
        r.route("v2-create-order", Courses::courseOrder);
        r.route("Vip/wxpay", Courses::wxpay);
        r.route("v2-wxpay", Courses::wxpay);
        r.route("Vip/orderList", Courses::orderList);
        r.route("Blws/blwsSection", Courses::sections);
        r.route("v2-serial-query", Courses::serialQuery);
        r.route("v2-serial-teacher", Courses::serialTeacher);
        r.route("standin/pay", Courses::adminPay);
    }

    // ---------------------------------------------------------------- course lists

    /** The course fields that the course cards read. */
    private static Map<String, Object> card(Map<String, String> c) {
        return Json.obj("course_id", c.get("course_id"), "course_title", c.get("course_title"),
                "course_people", c.get("course_people"), "course_price", c.get("course_price"),
                "course_remark", c.getOrDefault("course_remark", ""), "course_discount", c.get("course_discount"),
                "course_thumbnail", Media.coverUrl(c.get("course_blvs")),
                "course_teacher_name", c.get("course_teacher_name"),
                "course_teacher_introduce", c.get("course_teacher_introduce"),
                "course_teacher_avatar", "", "course_time", c.get("course_time"),
                "course_discount_ext", "1".equals(c.get("course_discount")) ? "会员" + c.get("course_vip_price") + "元" : "");
    }

    /** The courses of a section (or any, when null) whose title or teacher holds the keyword (or any). */
    private static List<Map<String, Object>> courses(String section, String keyword) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> c : Store.get().table("course")) {
            if ((section == null || section.equals(c.get("course_section"))) && (keyword == null
                    || c.get("course_title").contains(keyword) || c.get("course_teacher_name").contains(keyword))) {
                out.add(card(c));
            }
        }
        return out;
    }

    /** The sub-categories of a category whose name holds the keyword (or any), as the category cards read them. */
    private static List<Map<String, Object>> categories(String pid, String keyword) {
        return categories(Store.get().where("category", "categoryPid", pid), keyword);
    }

    /** The categories under pid, at any depth, that hold questions themselves, as ActivityTopic1 opens them. */
    private static List<Map<String, String>> testCategories(String pid) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> c : Store.get().where("category", "categoryPid", pid)) {
            if (!Store.get().where("test", "testCategoryid", c.get("categoryId")).isEmpty()) {
                out.add(c);
            }
            out.addAll(testCategories(c.get("categoryId")));
        }
        return out;
    }

    private static List<Map<String, Object>> categories(List<Map<String, String>> all, String keyword) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> c : all) {
            if (keyword != null && !c.get("categoryName").contains(keyword)) {
                continue;
            }
            List<Map<String, String>> tests = testsUnder(c.get("categoryId"));
            out.add(Json.obj("categoryId", c.get("categoryId"), "categoryPid", c.get("categoryPid"),
                    "categoryName", c.get("categoryName"), "categoryPeople", c.getOrDefault("categoryPeople", "0"),
                    "categoryImg", "", "categoryAbstract", c.getOrDefault("categoryAbstract", ""),
                    "categoryGrade", c.getOrDefault("categoryGrade", ""), "categoryCount", tests.size(),
                    "first_qid", tests.isEmpty() ? "" : tests.get(0).get("testId"),
                    "test_type", tests.isEmpty() ? "" : tests.get(0).get("testType")));
        }
        return out;
    }

    private static List<Map<String, String>> testsUnder(String categoryId) {
        List<Map<String, String>> out = new ArrayList<>(Store.get().where("test", "testCategoryid", categoryId));
        for (Map<String, String> sub : Store.get().where("category", "categoryPid", categoryId)) {
            out.addAll(testsUnder(sub.get("categoryId")));
        }
        return out;
    }

    private static List<Map<String, Object>> first(List<Map<String, Object>> all, int n) {
        return new ArrayList<>(all.subList(0, Math.min(n, all.size())));
    }

    /** The course tests (under 4), the parents' tests (under 152) and the first wisdom and choiceness courses. */
    static void recommended(Req r) {
        if (Store.get().auth(r, r.arg(0), r.arg(1)) == null) {
            return;
        }
        r.replyJson(200, Json.obj("code", 200, "msg", "获取成功", "courseTest", categories("4", null),
                "courseWisdom", first(courses("wisdom", null), 4), "courseParentsTest", categories("152", null),
                "courseChoiceness", first(courses("choiceness", null), 4)));
    }

    /** GET p, num (no login): the parents' courses, paged. */
    static void parents(Req r) {
        Tasks.replyPage(r, courses("parents", null), r.p("p"), r.p("num"));
    }

    /** GET /v2-course-search/{keyword} (no login): the first matches of each section (tests: the categories with questions). */
    static void search(Req r) {
        String kw = r.arg(0).trim();
        if (kw.isEmpty()) {
            r.reply(400, "请输入搜索内容", "");
            return;
        }
        r.replyJson(200, Json.obj("code", 200, "msg", "获取成功", "experience", first(categories(testCategories("4"), kw), 3),
                "wisdom", first(courses("wisdom", kw), 3), "parents", first(categories("152", kw), 3),
                "choiceness", first(courses("choiceness", kw), 3), "growth", first(courses("growth", kw), 3)));
    }

    /** /v2-course-search-{section}/{user_id}/{token}/{keyword}/{page}/{num}: all matches of one section, paged. */
    static void searchPage(Req r, String section) {
        if (Store.get().auth(r, r.arg(0), r.arg(1)) == null) {
            return;
        }
        String kw = r.p("keyword", r.arg(2).trim());
        List<Map<String, Object>> all = section.equals("experience") ? categories(testCategories("4"), kw)
                : section.equals("parents") ? categories("152", kw) : courses(section, kw);
        Tasks.replyPage(r, all, r.arg(3), r.arg(4));
    }

    /** /v2-home-growths-page/{user_id}/{token}/{sort}/{page}/{num}: the growth courses of a school level. */
    static void growths(Req r) {
        if (Store.get().auth(r, r.arg(0), r.arg(1)) == null) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> c : Store.get().table("course")) {
            if ("growth".equals(c.get("course_section")) && r.arg(2).equals(c.get("course_sort"))) {
                out.add(card(c));
            }
        }
        Tasks.replyPage(r, out, r.arg(3), r.arg(4));
    }

    /**
     * /v2-discount/{user_id}/{token}/{discount}/{sort_id}/{growth}/{page}/{num}: discount 1 = only the
     * member-discount courses; sort_id 0 = any subject; growth 0 choiceness, 2 wisdom, 1 every course,
     * newest first.
     */
    static void discount(Req r) {
        if (Store.get().auth(r, r.arg(0), r.arg(1)) == null) {
            return;
        }
        String section = r.arg(4).equals("0") ? "choiceness" : r.arg(4).equals("2") ? "wisdom" : null;
        List<Map<String, String>> list = new ArrayList<>(Store.get().table("course"));
        if (section == null) {
            list.sort(Comparator.comparing((Map<String, String> c) -> c.get("course_time")).reversed());
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> c : list) {
            if ((section == null || section.equals(c.get("course_section")))
                    && (!r.arg(2).equals("1") || "1".equals(c.get("course_discount")))
                    && (r.arg(3).equals("0") || r.arg(3).equals(c.get("sort_id")))) {
                out.add(card(c));
            }
        }
        Tasks.replyPage(r, out, r.arg(5), r.arg(6));
    }

    // ---------------------------------------------------------------- a course and the user's courses

    /** The user's membership end (yyyy-MM-dd, "forever") or "" when never a member. */
    private static String memberUntil(Map<String, String> user) {
        Map<String, String> m = Store.get().find("vip_member", "user_id", user.get("user_id"));
        return m == null ? "" : m.get("overdue");
    }

    private static boolean member(Map<String, String> user) {
        String until = memberUntil(user);
        return until.equals("forever") || (!until.isEmpty() && !LocalDate.parse(until).isBefore(LocalDate.now()));
    }

    /**
     * /v2-course-details/{user_id}/{token}/{course_id}: vip.overdue "1" while the user is a member
     * (every lesson opens), else "0" (only the trial lessons); info; directory.
     */
    static void details(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r, r.arg(0), r.arg(1));
        if (user == null) {
            return;
        }
        Map<String, String> c = s.find("course", "course_id", r.arg(2));
        if (c == null) {
            r.reply(404, "课程不存在", "");
            return;
        }
        List<Map<String, Object>> directory = new ArrayList<>();
        for (Map<String, String> d : Store.get().where("chapter", "course_id", c.get("course_id"))) {
            directory.add(Json.obj("d_id", d.get("d_id"), "directory_title", d.get("directory_title"),
                    "directory_audition", d.get("directory_audition")));
        }
        boolean member = member(user);
        String until = memberUntil(user);
        Map<String, Object> info = Json.obj("course_id", c.get("course_id"), "course_title", c.get("course_title"),
                "course_original_price", c.get("course_price"), "course_vip_price", c.get("course_vip_price"),
                "course_thumbnail", Media.coverUrl(c.get("course_blvs")), "course_vip_discount", c.get("course_discount"),
                "course_brief", c.getOrDefault("course_brief", ""), "course_outline", "",
                "course_overdue_time", c.get("course_days"), "course_type", c.get("course_type"),
                "course_join_people", c.get("course_people"), "teacher_name", c.get("course_teacher_name"),
                "teacher_avatar", "", "teacher_introduce", c.get("course_teacher_introduce"),
                "course_count", directory.size() + "节", "course_watch", "0");
        r.replyJson(200, Json.obj("code", 200, "msg", "获取成功",
                "vip", Json.obj("overdueTime", member ? until : "", "overdue", member ? "1" : "0"),
                "info", info, "directory", directory));
    }

    /** /v2-course-(no-)overdue/{user_id}/{token}/{page}/{num}: the user's bought courses, still valid or expired. */
    static void myCourses(Req r, boolean expired) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r, r.arg(0), r.arg(1));
        if (user == null) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> m : Store.get().where("my_course", "user_id", user.get("user_id"))) {
            Map<String, String> c = s.find("course", "course_id", m.get("course_id"));
            boolean over = LocalDate.parse(m.get("overdue")).isBefore(LocalDate.now());
            if (c == null || over != expired) {
                continue;
            }
            out.add(Json.obj("myCourseId", m.get("myCourseId"), "CourseId", c.get("course_id"),
                    "overdueTime", m.get("overdue"), "overdueTimeExt", (over ? "已于" : "有效期至") + m.get("overdue"),
                    "appUserId", user.get("user_id"), "buyTime", m.get("buy_time"), "courseTitle", c.get("course_title"),
                    "courseThumbnail", Media.coverUrl(c.get("course_blvs")), "teacherId", "",
                    "teacherName", c.get("course_teacher_name")));
        }
        Tasks.replyPage(r, out, r.arg(2), r.arg(3));
    }

    // ---------------------------------------------------------------- orders and paying

    private static Map<String, String> newOrder(Map<String, String> user, String type, String goods, String amount,
                                                String months, String courseId) {
        Store s = Store.get();
        String id = s.nextId("order", "orderId");
        Map<String, String> o = new java.util.LinkedHashMap<>();
        o.put("orderId", id);
        o.put("orderNum", type.toUpperCase(Locale.ROOT) + System.currentTimeMillis() + id);
        o.put("userId", user.get("user_id"));
        o.put("orderType", type);
        o.put("goodsName", goods);
        o.put("paymentNum", amount);
        o.put("monthNum", months);
        o.put("courseId", courseId);
        o.put("confirm", "0");
        o.put("createTime", Store.now());
        o.put("paymentTime", "");
        o.put("tradeNo", "");
        s.table("order").add(o);
        return o;
    }

    private static boolean samePrice(String a, String b) {
        try {
            return Math.abs(Double.parseDouble(a) - Double.parseDouble(b)) < 0.005;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * POST user_id, token, paymentNum, goodsName, monthNum (ActivityVIPHY): an unpaid order for the
     * plan of monthNum at its price for this user (never a member: the first month at vipExclusive,
     * the others at vipPrice; a member or former one: vipDiscountPrice). A lifetime member may not
     * order. data = {order_num, payment_num, month_num}.
     */
    static void vipOrder(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r);
        if (user == null) {
            return;
        }
        Map<String, String> plan = s.find("vip", "vipMonthNum", r.p("monthNum", ""));
        String until = memberUntil(user);
        if (plan == null) {
            r.reply(400, "没有这个会员套餐", "");
            return;
        }
        if (until.equals("forever")) {
            r.reply(400, "尊贵的VIP永久会员，无须再付费延期", "");
            return;
        }
        String price = !until.isEmpty() ? plan.get("vipDiscountPrice")
                : s.table("vip").get(0) == plan ? plan.get("vipExclusive") : plan.get("vipPrice");
        if (!samePrice(price, r.p("paymentNum", ""))) {
            r.reply(400, "订单金额有误", "");
            return;
        }
        Map<String, String> o = newOrder(user, "vip", r.p("goodsName", plan.get("vipMonthNum") + "个月会员"), price,
                plan.get("vipMonthNum"), "0");
        r.reply(200, "下单成功", Json.obj("order_num", o.get("orderNum"), "payment_num", price,
                "month_num", plan.get("vipMonthNum")));
    }

    /** POST user_id, token, paymentNum (the course's VIP price), goodsName, courseId: an unpaid course order. */
    static void courseOrder(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r);
        if (user == null) {
            return;
        }
        Map<String, String> c = s.find("course", "course_id", r.p("courseId", ""));
        if (c == null) {
            r.reply(400, "课程不存在", "");
            return;
        }
        if (!samePrice(c.get("course_vip_price"), r.p("paymentNum", ""))) {
            r.reply(400, "订单金额有误", "");
            return;
        }
        Map<String, String> o = newOrder(user, "course", c.get("course_title"), c.get("course_vip_price"), "0",
                c.get("course_id"));
        r.reply(200, "下单成功", Json.obj("order_num", o.get("orderNum"), "payment_num", o.get("paymentNum")));
    }

    /**
     * POST user_id, token, order_num, paymentNum: the WeChat prepay parameters (top level) of the
     * user's unpaid order, whose amount must match. The order stays unpaid.
     */
    static void wxpay(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r);
        if (user == null) {
            return;
        }
        Map<String, String> o = s.find("order", "orderNum", r.p("order_num", ""));
        if (o == null || !o.get("userId").equals(user.get("user_id"))) {
            r.reply(400, "订单不存在", "");
        } else if ("1".equals(o.get("confirm"))) {
            r.reply(400, "订单已支付", "");
        } else if (!samePrice(o.get("paymentNum"), r.p("paymentNum", ""))) {
            r.reply(400, "支付金额与订单不符", "");
        } else {
            r.replyJson(200, Json.obj("code", 200, "msg", "获取成功", "appid", "wxstandin", "partnerid", "1900000001",
                    "prepay_id", "wx" + o.get("orderNum"), "package", "Sign=WXPay",
                    "nonce_str", Long.toHexString(System.nanoTime()),
                    "timestamp", Store.now(), "sign", "STANDIN"));
        }
    }

    /** GET user_id, token, p, num: the user's orders, newest first; payment is the status text. */
    static void orderList(Req r) {
        Map<String, String> user = Store.get().auth(r);
        if (user == null) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> o : Store.get().where("order", "userId", user.get("user_id"))) {
            Map<String, Object> d = new java.util.LinkedHashMap<>(o);
            d.put("payment", "1".equals(o.get("confirm")) ? "已付款" : "未付款");
            out.add(0, d);
        }
        Tasks.replyPage(r, out, r.p("p"), r.p("num"));
    }

    /** Test-only: GET /standin/pay?order=N marks the order paid and grants what it bought; data = the order. */
    static void adminPay(Req r) {
        Store s = Store.get();
        Map<String, String> o = s.find("order", "orderNum", r.p("order", ""));
        if (o == null) {
            r.reply(404, "no such order", "");
            return;
        }
        if (!"1".equals(o.get("confirm"))) {
            o.put("confirm", "1");
            o.put("paymentTime", Store.now());
            o.put("tradeNo", "T" + o.get("orderNum"));
            String userId = o.get("userId");
            if (o.get("orderType").equals("vip")) {
                Map<String, String> m = s.find("vip_member", "user_id", userId);
                if (m == null) {
                    m = new java.util.LinkedHashMap<>();
                    m.put("user_id", userId);
                    m.put("overdue", "");
                    s.table("vip_member").add(m);
                }
                int months = Integer.parseInt(o.get("monthNum"));
                String until = m.get("overdue");
                LocalDate from = until.isEmpty() || until.equals("forever") || LocalDate.parse(until).isBefore(LocalDate.now())
                        ? LocalDate.now() : LocalDate.parse(until);
                m.put("overdue", months == 0 || until.equals("forever") ? "forever" : from.plusMonths(months).toString());
            } else {
                Map<String, String> c = s.find("course", "course_id", o.get("courseId"));
                Map<String, String> m = new java.util.LinkedHashMap<>();
                m.put("myCourseId", s.nextId("my_course", "myCourseId"));
                m.put("user_id", userId);
                m.put("course_id", o.get("courseId"));
                m.put("buy_time", LocalDate.now().toString());
                m.put("overdue", LocalDate.now().plusDays(Long.parseLong(c.get("course_days"))).toString());
                s.table("my_course").add(m);
            }
        }
        r.reply(200, "ok", o);
    }

    // ---------------------------------------------------------------- the online school

    /**
     * GET user_id, token, schoolid[, p, num]: the video sections of the school the user is bound to
     * (schoolid must be the user's user_schoolid, and the user's card activated: serial set, as
     * MainPersonalFragment checks), paged when p is given.
     */
    static void sections(Req r) {
        Map<String, String> user = Store.get().auth(r);
        if (user == null) {
            return;
        }
        String school = r.p("schoolid", "");
        if (school.equals("0") || !school.equals(user.get("user_schoolid"))) {
            r.reply(400, "请先绑定网校账号", "");
            return;
        }
        String serial = user.getOrDefault("serial", "0");
        if (serial.isEmpty() || serial.equals("0")) {
            r.reply(400, "卡号不存在或未激活", "");
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> sec : Store.get().where("section", "schoolid", school)) {
            out.add(Json.obj("courseId", sec.get("courseId"), "courseKcImg", Media.coverUrl(sec.get("courseBlvs")),
                    "courseTitle", sec.get("courseTitle"), "courseTeachName", sec.get("courseTeachName")));
        }
        if (r.p("p") == null) {
            r.replyJson(200, Json.obj("code", 200, "msg", "获取成功", "count", out.size(), "data", out));
        } else {
            Tasks.replyPage(r, out, r.p("p"), r.p("num"));
        }
    }

    /** The activation card of a serial, or null (and refused) when there is none. */
    private static Map<String, String> card(Req r, String serial) {
        Map<String, String> c = Store.get().find("card", "coding", serial.trim());
        if (serial.trim().isEmpty() || c == null) {
            r.reply(400, "卡号不存在或未激活", "");
            return null;
        }
        return c;
    }

    /** /v2-serial-query/{serial}/{user_id}/{token}: the card's teacher; data = {id, coding, name, campus}. */
    static void serialQuery(Req r) {
        if (Store.get().auth(r, r.arg(1), r.arg(2)) == null) {
            return;
        }
        Map<String, String> c = card(r, r.arg(0));
        if (c != null) {
            r.reply(200, "查询成功", Json.obj("id", c.get("id"), "coding", c.get("coding"), "name", c.get("name"),
                    "campus", c.get("campus")));
        }
    }

    /** POST schoolid, teacher, teacherNum, campus, user_id, token, grade[i]: binds the card; data = the serial. */
    static void serialTeacher(Req r) {
        Map<String, String> user = Store.get().auth(r);
        if (user == null) {
            return;
        }
        Map<String, String> c = card(r, r.p("teacherNum", ""));
        if (c == null) {
            return;
        }
        if (!c.get("name").equals(r.p("teacher", ""))) {
            r.reply(400, "老师姓名与卡号不符", "");
            return;
        }
        user.put("serial", c.get("coding"));
        r.reply(200, "绑定成功", c.get("coding"));
    }
}
