// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// the staff's student management (StudentManage/*) and front desk (FrontDesk/*).
package com.elvolia.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Records (seed.txt, "student management and front desk"): [period] a node of the class-time tree:
 * nodeId, parentId (0 = top), nodeName, cmapus (the campus code of user_campus); [xs_student] a
 * managed student: nt_id (user id), s_id, name, teacher, avatar, grade (3..12, below 3 a teacher),
 * campus, times (a period nodeId), online (1/0), study_time, one_week, look_time, studying, label,
 * no_study; [xs_course] a course of a student: student, c_id, c_title, course_img, count (lessons),
 * time_lenght, time_lenght_in, no_study; [xs_knowledge] k_id, c_id, k_title, length (seconds);
 * [xs_view] a viewing of a knowledge point: kr_id, student, k_id, start, end (seconds), at (unix s);
 * [xs_stop] a pause: ks_id, student, k_id, stop (seconds), at; [xs_issue] a choice answer:
 * issue_id, student, c_id, k_id, questions, parsing, answers ("|"-joined images), answer,
 * user_answer (option indexes); [xs_saq] a short answer: saq_id, student, c_id, k_id, questions,
 * parsing, summarize; [xs_logic] a logic-thinking record: logic_id, student, c_id, k_id, evaluate,
 * understands ("id:name:flag|..."), knowledge ("code:point:ifs:result|..."). Each answer record
 * has fresh = 1 until staff open it (the list's *_in markers count the fresh ones). [ps_student]
 * a front-desk student: ps_id, ps_name, ps_sex (0 男 / 1 女), ps_grade, ps_phone, ps_source,
 * ps_address, ps_school, ps_versions, ps_chapter, ps_campus, ps_enrol_time, study (a period
 * nodeId); [pay_cost] one bill: pl_id, ps_id, pl_enrol_time, pl_cost, pl_received, pl_teache.
 *
 * Staff (any role but 101/102/103) see the students of their own campus; the others get 403.
 */
final class Staff {
    private Staff() {
    }

    static void register(StandInServer.Router r) {
        r.route("StudentManage/timePeriod", Staff::timePeriod);
        r.route("StudentManage/studentListOnline", Staff::studentListOnline);
        r.route("StudentManage/studentList", Staff::studentList);
        r.route("StudentManage/searchName", Staff::searchName);
        r.route("StudentManage/studentDetails", Staff::studentDetails);
        r.route("StudentManage/courseList", Staff::courseList);
        r.route("StudentManage/knowledgeList", Staff::knowledgeList);
        r.route("StudentManage/KnowledgeWeak", Staff::knowledgeWeak);
        r.route("StudentManage/habit", Staff::habit);
        r.route("StudentManage/assessment", Staff::assessment);
        r.route("StudentManage/conclusion", Staff::conclusion);
        r.route("StudentManage/answer", Staff::answer);
        r.route("FrontDesk/index", Staff::deskIndex);
        r.route("FrontDesk/search_type", Staff::deskSearchType);
        r.route("FrontDesk/search_key", Staff::deskSearchKey);
        r.route("FrontDesk/pay_cost_head", Staff::payHead);
        r.route("FrontDesk/pay_cost_list", Staff::payList);
    }

    // ---------------------------------------------------------------- shared

    /** The logged-in staff member, or null after answering (bad token, or 403 for students and parents). */
    private static Map<String, String> staff(Req r) {
        Map<String, String> user = Store.get().auth(r);
        if (user == null) {
            return null;
        }
        if (Arrays.asList("101", "102", "103").contains(user.get("user_role"))) {
            r.replyJson(200, Json.obj("code", 403, "msg", "权限不足", "count", 0, "res", new ArrayList<>()));
            return null;
        }
        return user;
    }

    /** Page p (from 1) of num rows under listKey, with the total as count. */
    private static void page(Req r, String listKey, List<Map<String, Object>> all, int defNum) {
        int page = Math.max(1, Tasks.parse(r.p("p", "1"), 1));
        int size = Math.max(1, Tasks.parse(r.p("num", ""), defNum));
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        r.replyJson(200, Json.obj("code", 200, "msg", "获取成功", "count", all.size(), listKey, all.subList(from, to)));
    }

    static String mmss(String seconds) {
        int s = Tasks.parse(seconds, 0);
        return String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60);
    }

    static String date(String unix) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        return f.format(new Date(1000L * Tasks.parse(unix, 0)));
    }

    private static int fresh(String table, String field, String value, String student, boolean onlyFresh) {
        int n = 0;
        for (Map<String, String> m : Store.get().table(table)) {
            if (student.equals(m.get("student")) && (field == null || value.equals(m.get(field)))
                    && (!onlyFresh || "1".equals(m.get("fresh")))) {
                n++;
            }
        }
        return n;
    }

    /** issue, saq, logic (answers) and issue_in, saq_in, logic_in (not yet opened) of a student, in one course or all. */
    private static void counts(Map<String, Object> out, String student, String cId) {
        String[][] kinds = {{"issue", "xs_issue"}, {"saq", "xs_saq"}, {"logic", "xs_logic"}};
        for (String[] k : kinds) {
            out.put(k[0], String.valueOf(fresh(k[1], cId == null ? null : "c_id", cId, student, false)));
            out.put(k[0] + "_in", String.valueOf(fresh(k[1], cId == null ? null : "c_id", cId, student, true)));
        }
    }

    /** nodeId and every node under it. */
    private static List<String> subtree(String nodeId) {
        List<String> out = new ArrayList<>();
        out.add(nodeId);
        for (int i = 0; i < out.size(); i++) {
            for (Map<String, String> n : Store.get().table("period")) {
                if (out.get(i).equals(n.get("parentId"))) {
                    out.add(n.get("nodeId"));
                }
            }
        }
        return out;
    }

    private static List<Map<String, Object>> nodes(String parentId, String campus) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> n : Store.get().table("period")) {
            if (parentId.equals(n.get("parentId")) && campus.equals(n.get("cmapus"))) {
                out.add(Json.obj("nodeId", n.get("nodeId"), "parentId", n.get("parentId"), "nodeName", n.get("nodeName"),
                        "cmapus", n.get("cmapus"), "nextExp", nodes(n.get("nodeId"), campus)));
            }
        }
        return out;
    }

    /** GET user_id, token: the class-time tree of the user's campus, as nested nextExp. */
    static void timePeriod(Req r) {
        Map<String, String> user = staff(r);
        if (user == null) {
            return;
        }
        List<Map<String, Object>> tree = nodes("0", user.get("user_campus"));
        r.replyJson(200, Json.obj("code", 200, "msg", "获取成功", "count", tree.size(), "data", tree));
    }

    // ---------------------------------------------------------------- student management

    private interface Filter {
        boolean keep(Map<String, String> s);
    }

    private static void students(Req r, Filter filter) {
        Map<String, String> user = staff(r);
        if (user == null) {
            return;
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, String> s : Store.get().table("xs_student")) {
            if (!user.get("user_campus").equals(s.get("campus")) || !filter.keep(s)) {
                continue;
            }
            Map<String, Object> o = Json.obj("s_id", s.get("s_id"), "nt_id", s.get("nt_id"), "name", s.get("name"),
                    "teacher", s.get("teacher"), "look_time", s.get("look_time"), "avatar", s.get("avatar"),
                    "online", s.get("online"), "study_time", s.get("study_time"));
            counts(o, s.get("nt_id"), null);
            o.put("one_week", s.get("one_week"));
            o.put("studying", s.get("studying"));
            o.put("label", s.get("label"));
            o.put("no_study", s.get("no_study"));
            all.add(o);
        }
        page(r, "res", all, 6);
    }

    /** GET online (1 = only those online now, else all), p, num. */
    static void studentListOnline(Req r) {
        boolean only = "1".equals(r.p("online", "0"));
        students(r, s -> !only || "1".equals(s.get("online")));
    }

    /** GET times (a class-time node: the students of it and the nodes under it), p, num. */
    static void studentList(Req r) {
        List<String> nodes = subtree(r.p("times", ""));
        students(r, s -> nodes.contains(s.get("times")));
    }

    /** GET key (part of the name), p, num. */
    static void searchName(Req r) {
        String key = r.p("key", "");
        students(r, s -> !key.isEmpty() && s.get("name").contains(key));
    }

    private static Map<String, String> student(Req r, Map<String, String> user) {
        Map<String, String> s = Store.get().find("xs_student", "nt_id", r.p("student", ""));
        if (s == null || !user.get("user_campus").equals(s.get("campus"))) {
            r.reply(400, "没有这个学生", "");
            return null;
        }
        return s;
    }

    /** GET student: the header of one student. */
    static void studentDetails(Req r) {
        Map<String, String> user = staff(r);
        Map<String, String> s = user == null ? null : student(r, user);
        if (s == null) {
            return;
        }
        Map<String, Object> d = Json.obj("name", s.get("name"), "grade", Tasks.parse(s.get("grade"), 0),
                "timeLength", s.get("study_time"), "avatar", s.get("avatar"));
        counts(d, s.get("nt_id"), null);
        r.reply(200, "获取成功", d);
    }

    /** GET student, p, num: the student's courses; an empty page is 404. */
    static void courseList(Req r) {
        Map<String, String> user = staff(r);
        Map<String, String> s = user == null ? null : student(r, user);
        if (s == null) {
            return;
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, String> c : Store.get().where("xs_course", "student", s.get("nt_id"))) {
            Map<String, Object> o = Json.obj("c_id", c.get("c_id"), "c_title", c.get("c_title"), "course_img", c.get("course_img"),
                    "count", c.get("count"), "time_lenght_in", c.get("time_lenght_in"), "time_lenght", c.get("time_lenght"));
            counts(o, s.get("nt_id"), c.get("c_id"));
            o.put("no_study", c.get("no_study"));
            all.add(o);
        }
        int p = Math.max(1, Tasks.parse(r.p("p", "1"), 1));
        int num = Math.max(1, Tasks.parse(r.p("num", ""), 4));
        if ((p - 1) * num >= all.size()) {
            r.replyJson(200, Json.obj("code", 404, "msg", "没有更多数据了", "count", all.size(), "data", new ArrayList<>()));
            return;
        }
        page(r, "data", all, 4);
    }

    private static List<Map<String, String>> ofPoint(String table, Map<String, String> s, Req r) {
        return ofPoint(table, s, r.p("k_id", ""));
    }

    private static List<Map<String, String>> ofPoint(String table, Map<String, String> s, String kId) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : Store.get().where(table, "student", s.get("nt_id"))) {
            if (m.get("k_id").equals(kId)) {
                out.add(m);
            }
        }
        return out;
    }

    /**
     * GET student, c_id: the course's knowledge points (xkn_id, xkn_title), each with the id of the
     * student's first choice, short-answer and logic record there (issue_id, saq_id, logic_id; "" = none).
     */
    static void knowledgeList(Req r) {
        Map<String, String> user = staff(r);
        Map<String, String> s = user == null ? null : student(r, user);
        if (s == null) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> k : Store.get().where("xs_knowledge", "c_id", r.p("c_id", ""))) {
            Map<String, Object> o = Json.obj("xkn_id", k.get("k_id"), "xkn_title", k.get("k_title"));
            for (String[] kind : new String[][]{{"xs_issue", "issue_id"}, {"xs_saq", "saq_id"}, {"xs_logic", "logic_id"}}) {
                List<Map<String, String>> records = ofPoint(kind[0], s, k.get("k_id"));
                o.put(kind[1], records.isEmpty() ? "" : records.get(0).get(kind[1]));
            }
            out.add(o);
        }
        r.reply(200, "获取成功", out);
    }

    /** GET student, c_id, k_id, p, num: the student's viewings of a knowledge point, latest first. */
    static void knowledgeWeak(Req r) {
        Map<String, String> user = staff(r);
        Map<String, String> s = user == null ? null : student(r, user);
        if (s == null) {
            return;
        }
        Map<String, String> k = Store.get().find("xs_knowledge", "k_id", r.p("k_id", ""));
        List<Map<String, Object>> all = new ArrayList<>();
        if (k != null) {
            for (Map<String, String> v : ofPoint("xs_view", s, r)) {
                all.add(0, Json.obj("kr_id", v.get("kr_id"), "time_lenght", mmss(k.get("length")), "time_lenght_num", k.get("length"),
                        "k_title", k.get("k_title"), "start_time", mmss(v.get("start")), "end_time", mmss(v.get("end")),
                        "start_time_num", v.get("start"), "end_time_num", v.get("end"), "start_time_ext", date(v.get("at"))));
            }
        }
        page(r, "res", all, 7);
    }

    /** GET student, c_id, k_id, p, num: where the student paused a knowledge point's video, latest first. */
    static void habit(Req r) {
        Map<String, String> user = staff(r);
        Map<String, String> s = user == null ? null : student(r, user);
        if (s == null) {
            return;
        }
        Map<String, String> k = Store.get().find("xs_knowledge", "k_id", r.p("k_id", ""));
        List<Map<String, Object>> all = new ArrayList<>();
        if (k != null) {
            for (Map<String, String> v : ofPoint("xs_stop", s, r)) {
                all.add(0, Json.obj("ks_id", v.get("ks_id"), "time_lenght", mmss(k.get("length")), "time_lenght_num", k.get("length"),
                        "k_title", k.get("k_title"), "stop_time", mmss(v.get("stop")), "stop_time_num", v.get("stop"),
                        "stop_time_ext", date(v.get("at"))));
            }
        }
        page(r, "res", all, 7);
    }

    /**
     * One answer record of the student at a knowledge point (the one with the id, else the first),
     * marked opened; res holds index "n/total" and the ids before and after it (null at the ends).
     */
    private static void record(Req r, String table, String idField, Recorder fill) {
        Map<String, String> user = staff(r);
        Map<String, String> s = user == null ? null : student(r, user);
        if (s == null) {
            return;
        }
        List<Map<String, String>> all = ofPoint(table, s, r);
        int i = 0;
        while (i < all.size() && !all.get(i).get(idField).equals(r.p(idField, all.isEmpty() ? "" : all.get(0).get(idField)))) {
            i++;
        }
        if (i == all.size()) {
            r.reply(400, "没有答题记录", "");
            return;
        }
        Map<String, String> m = all.get(i);
        m.put("fresh", "0");
        Map<String, Object> res = Json.obj("index", (i + 1) + "/" + all.size());
        fill.fill(m, res);
        res.put("up", i == 0 ? null : all.get(i - 1).get(idField));
        res.put("next", i == all.size() - 1 ? null : all.get(i + 1).get(idField));
        r.replyJson(200, Json.obj("code", 200, "msg", "获取成功", "count", all.size(), "res", res));
    }

    private interface Recorder {
        void fill(Map<String, String> m, Map<String, Object> res);
    }

    /** GET student, k_id, issue_id: a choice question and the student's answer. */
    static void assessment(Req r) {
        record(r, "xs_issue", "issue_id", (m, res) -> {
            res.put("questions", m.get("questions"));
            res.put("parsing", m.get("parsing"));
            res.put("in_answer", m.get("answer").equals(m.get("user_answer")) ? 1 : 0);
            res.put("user_answer", Tasks.parse(m.get("user_answer"), -1));
            res.put("answer", Tasks.parse(m.get("answer"), -1));
            res.put("answers", Tasks.list(m.get("answers")));
        });
    }

    /** GET student, k_id, saq_id: a short-answer question and the student's summary. */
    static void conclusion(Req r) {
        record(r, "xs_saq", "saq_id", (m, res) -> {
            res.put("questions", m.get("questions"));
            res.put("parsing", m.get("parsing"));
            res.put("summarize", m.get("summarize"));
        });
    }

    /** GET student, k_id, logic_id: a logic-thinking record. */
    static void answer(Req r) {
        record(r, "xs_logic", "logic_id", (m, res) -> {
            res.put("evaluate", m.get("evaluate"));
            List<Map<String, Object>> u = new ArrayList<>();
            for (String x : Tasks.list(m.get("understands"))) {
                String[] f = x.split(":", -1);
                u.add(Json.obj("understand_id", f[0], "understand_name", f[1], "user_understand", f[2]));
            }
            res.put("understands", u);
            List<Map<String, Object>> k = new ArrayList<>();
            for (String x : Tasks.list(m.get("knowledge"))) {
                String[] f = x.split(":", -1);
                k.add(Json.obj("code", f[0], "point", f[1], "ifs", f[2], "result", f[3]));
            }
            res.put("user_knowledge", k);
        });
    }

    // ---------------------------------------------------------------- front desk

    /** A front-desk student with the sums of its bills: ps_cost, received, ps_owe_cost, ps_state 0 unpaid / 1 part / 2 paid. */
    private static Map<String, Object> payStudent(Map<String, String> s) {
        Map<String, Object> o = new java.util.LinkedHashMap<>();
        for (String f : new String[]{"ps_id", "ps_name", "ps_sex", "ps_grade", "ps_phone", "ps_source", "ps_address",
                "ps_school", "ps_versions", "ps_chapter", "ps_campus", "ps_enrol_time"}) {
            o.put(f, s.get(f));
        }
        long cost = 0;
        long received = 0;
        for (Map<String, String> b : Store.get().where("pay_cost", "ps_id", s.get("ps_id"))) {
            cost += Tasks.parse(b.get("pl_cost"), 0);
            received += Tasks.parse(b.get("pl_received"), 0);
        }
        String state = received == 0 ? "0" : received < cost ? "1" : "2";
        o.put("ps_state", state);
        o.put("ps_pay_type", state);
        o.put("ps_owe_cost", String.valueOf(cost - received));
        o.put("ps_cost", String.valueOf(cost));
        o.put("received", String.valueOf(received));
        return o;
    }

    private static void desk(Req r, Filter filter) {
        Map<String, String> user = staff(r);
        if (user == null) {
            return;
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, String> s : Store.get().table("ps_student")) {
            if (user.get("user_campus").equals(s.get("ps_campus")) && filter.keep(s)) {
                all.add(payStudent(s));
            }
        }
        page(r, "res", all, 5);
    }

    /** GET p, num: all the campus's students. */
    static void deskIndex(Req r) {
        desk(r, s -> true);
    }

    /** GET pay_type (0 unpaid, 1 part, 2 paid; absent = any) and/or study (a class-time node), p, num. */
    static void deskSearchType(Req r) {
        String type = r.p("pay_type", "");
        List<String> nodes = r.p("study") == null ? null : subtree(r.p("study", ""));
        desk(r, s -> (type.isEmpty() || type.equals(payStudent(s).get("ps_state")))
                && (nodes == null || nodes.contains(s.get("study"))));
    }

    /** GET key (part of the name), p, num. */
    static void deskSearchKey(Req r) {
        String key = r.p("key", "");
        desk(r, s -> !key.isEmpty() && s.get("ps_name").contains(key));
    }

    private static Map<String, String> payOf(Req r, Map<String, String> user) {
        Map<String, String> s = Store.get().find("ps_student", "ps_id", r.p("ps_id", ""));
        if (s == null || !user.get("user_campus").equals(s.get("ps_campus"))) {
            r.reply(400, "没有这个学生", "");
            return null;
        }
        return s;
    }

    /** GET ps_id: the student's details; count is the number of the student's bills. */
    static void payHead(Req r) {
        Map<String, String> user = staff(r);
        Map<String, String> s = user == null ? null : payOf(r, user);
        if (s != null) {
            r.replyJson(200, Json.obj("code", 200, "msg", "获取成功", "count", Store.get().where("pay_cost", "ps_id", s.get("ps_id")).size(), "data", payStudent(s)));
        }
    }

    /** GET ps_id, p, num: the student's bills, latest first; pl_pay_type 0 unpaid, 1 part, 2 paid. */
    static void payList(Req r) {
        Map<String, String> user = staff(r);
        Map<String, String> s = user == null ? null : payOf(r, user);
        if (s == null) {
            return;
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, String> b : Store.get().where("pay_cost", "ps_id", s.get("ps_id"))) {
            int cost = Tasks.parse(b.get("pl_cost"), 0);
            int received = Tasks.parse(b.get("pl_received"), 0);
            all.add(0, Json.obj("pl_id", b.get("pl_id"), "pl_enrol_time", b.get("pl_enrol_time"), "pl_cost", b.get("pl_cost"),
                    "pl_pay_type", received == 0 ? "0" : received < cost ? "1" : "2", "pl_teache", b.get("pl_teache")));
        }
        page(r, "res", all, 5);
    }
}
