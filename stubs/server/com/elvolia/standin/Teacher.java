// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// the teacher's tools: homework setting (Work/workTlist, v2-work-del, Work/category, Work/recordWork,
// Homework/gradeStudents), students by grade and class (StudentInfo/studentGrade, studentInfo,
// Homework/student, deleteStudent, v2-homew-add, v2-homew-save, Material/cycles,
// v2-material-students-region), the assessment form (v2-material-test-details, -add-test, -save-test),
// teacher feedback (StudentInfo/teacherBlackAdd), the study schedule (StudentInfo/studyScheduleTeacherSee,
// studyScheduleSee) and the timetable (v2-material-add-course, -course-details, -chapter).
package com.elvolia.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records: [pupil] a student in a teacher's class: student (user_id), teacher (the teacher's
 * user_id), admin (the teacher's back-office admin_id), grade (101..), classRoom (201..205), annual,
 * season, nper, region (nodeIds of [cycle]); [cycle] the class periods as a tree: nodeId, parentId
 * (0 = top), nodeLevel (1 year, 2 season, 3 period, 4 time), nodeName; [assessment] a 测试表: testid,
 * teacher (admin_id), student, the form's text fields, score, ranking and options ("|"-joined),
 * rankingext, imgs; [black] a teacher's feedback: blackId, teacherId, studentId, classes, subject,
 * time, teacherName, studyContent, evaluate; [schedule] a study schedule line: student, teacher,
 * studyContent, studySchedule, studyRemark; [timetable] a course: csid, teacher (admin_id), student,
 * tName, sName, grade, phone, classTime, imgs; [timetable_chapter] a chapter of a course: csid,
 * chapterP, hours, prices, chapterId (of [course_chapter]); [course_chapter] the chapter catalogue:
 * chapterId, chapterName; [course_section] chapterId, chapterPid, chapter, enciphers. Homework given
 * is the [work] table of {@link Works}.
 *
 * <p>The teacher's tools are for roles other than student (101, 103) and parent (102); the homework
 * list and the class need a bound back-office account (user_admin), else code 403 or 400.
 */
final class Teacher {
    private Teacher() {
    }

    static void register(StandInServer.Router r) {
        r.route("Work/workTlist", Teacher::workTlist);
        r.route("v2-work-del", Teacher::workDel);
        r.route("Work/category", Teacher::category);
        r.route("Work/recordWork", Teacher::recordWork);
        r.route("Homework/gradeStudents", Teacher::gradeStudents);
        r.route("Homework/student", Teacher::lookUpStudent);
        r.route("Homework/deleteStudent", Teacher::deleteStudent);
        r.route("v2-homew-add", Teacher::addStudent);
        r.route("v2-homew-save", Teacher::saveCycle);
        r.route("Material/cycles", Teacher::cycles);
        r.route("v2-material-students-region", Teacher::studentsRegion);
        r.route("StudentInfo/studentGrade", Teacher::studentGrade);
        r.route("StudentInfo/studentInfo", Teacher::studentInfo);
        r.route("StudentInfo/teacherBlackAdd", Teacher::blackAdd);
        r.route("StudentInfo/studyScheduleTeacherSee", Teacher::scheduleTeacherSee);
        r.route("StudentInfo/studyScheduleSee", Teacher::scheduleSee);
        r.route("v2-material-test-details", Teacher::testDetails);
        r.route("v2-material-add-test", r2 -> saveTest(r2, true));
        r.route("v2-material-save-test", r2 -> saveTest(r2, false));
        r.route("v2-material-add-course", Teacher::addCourse);
        r.route("v2-material-course-details", Teacher::courseDetails);
        r.route("v2-material-chapter", Teacher::chapters);
    }

    /** The form fields of a 测试表, as ActivityCSB sends and reads them. */
    private static final String[] TEST_FIELDS = {"knowledgeC", "knowledgeF", "knowledgeD", "thinkingC",
            "thinkingF", "thinkingD", "winterC", "winterP", "springC", "springP", "parentsI", "studentI", "shenbenI"};

    private static boolean teacher(Map<String, String> user) {
        return !Tasks.isStudent(user) && !"102".equals(user.get("user_role"));
    }

    private static boolean hasAdmin(Map<String, String> user) {
        String a = user.getOrDefault("user_admin", "");
        return !a.isEmpty() && !a.equals("0");
    }

    /** The signed-in teacher, or null after answering (bad token, or a role that may not: 400). */
    private static Map<String, String> teacherAuth(Req r, Map<String, String> user) {
        if (user != null && !teacher(user)) {
            r.reply(400, "只有老师可以操作", "");
            return null;
        }
        return user;
    }

    private static String realname(String userId) {
        Map<String, String> u = Store.get().userById(userId);
        return u == null ? "" : u.get("user_realname");
    }

    /** The non-blank values of name[0], name[1] …, trimmed. */
    private static List<String> indexed(Req r, String name) {
        List<String> out = new ArrayList<>();
        for (String v : r.indexed(name)) {
            if (!v.trim().isEmpty()) {
                out.add(v.trim());
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- homework setting

    /**
     * GET user_id, token, page, num, grade (the student's grade) or student (part of the student's
     * name): the works the teacher gave, newest first. 403 without a back-office account, 404 none.
     */
    static void workTlist(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r);
        if (user == null) {
            return;
        }
        if (!teacher(user) || !hasAdmin(user)) {
            r.reply(403, "权限不足,请联系管理员", "");
            return;
        }
        String grade = r.p("grade", "");
        String student = r.p("student", "");
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, String>> works = s.table("work");
        for (int i = works.size() - 1; i >= 0; i--) {
            Map<String, String> w = works.get(i);
            Map<String, String> st = s.userById(w.get("student"));
            if (!user.get("user_id").equals(w.get("teacherid")) || st == null
                    || (!grade.isEmpty() && !grade.equals(st.get("user_grade")))
                    || (!student.isEmpty() && !st.get("user_realname").contains(student) && !st.get("user_nick").contains(student))) {
                continue;
            }
            out.add(Json.obj("workId", w.get("workId"), "teacherid", w.get("teacherid"), "exp", w.get("exp"),
                    "challengepid", w.get("challengepid"), "correc", w.get("correc")));
        }
        if (out.isEmpty()) {
            r.reply(404, "暂无作业", "");
        } else {
            Tasks.replyPage(r, out, r.p("page"), r.p("num"));
        }
    }

    /** GET /v2-work-del/{workId}/{userId}/{token}: the teacher who gave the work deletes it and its answers. */
    static void workDel(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r, r.arg(1), r.arg(2));
        if (user == null) {
            return;
        }
        Map<String, String> w = s.find("work", "workId", r.arg(0));
        if (w == null || !user.get("user_id").equals(w.get("teacherid"))) {
            r.reply(400, "作业不存在", "");
            return;
        }
        s.table("work").remove(w);
        s.table("answer").removeIf(a -> w.get("workId").equals(a.get("workId")));
        r.reply(200, "删除成功", "");
    }

    /**
     * GET category=course: the courses (sub-categories of 家庭作业, category 1) as category_id,
     * category_name; category=grade, categoryPid: its sub-categories (categoryId, categoryName),
     * each with its own as nextCategory (category_id, category_pid, category_name).
     */
    static void category(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        if ("course".equals(r.p("category"))) {
            for (Map<String, String> c : Store.get().where("category", "categoryPid", "1")) {
                out.add(Json.obj("category_id", c.get("categoryId"), "category_name", c.get("categoryName")));
            }
        } else {
            for (Map<String, String> c : Store.get().where("category", "categoryPid", r.p("categoryPid", ""))) {
                List<Map<String, Object>> next = new ArrayList<>();
                for (Map<String, String> n : Store.get().where("category", "categoryPid", c.get("categoryId"))) {
                    next.add(Json.obj("category_id", n.get("categoryId"), "category_pid", n.get("categoryPid"),
                            "category_name", n.get("categoryName")));
                }
                out.add(Json.obj("categoryId", c.get("categoryId"), "categoryName", c.get("categoryName"),
                        "nextCategory", next));
            }
        }
        r.reply(200, "获取成功", out);
    }

    /**
     * POST user_id, token, teacherid, grade (the course), classs (the grade), studentid[i],
     * challengeid[i]: one new [work] (correc 0) per student and challenge, which the student's
     * Work/workSlist then lists.
     */
    static void recordWork(Req r) {
        Store s = Store.get();
        Map<String, String> user = teacherAuth(r, s.auth(r));
        if (user == null) {
            return;
        }
        List<String> students = indexed(r, "studentid");
        List<String> challenges = indexed(r, "challengeid");
        if (students.isEmpty() || challenges.isEmpty()) {
            r.reply(400, students.isEmpty() ? "请选择学生" : "请选择需要布置的作业", "");
            return;
        }
        for (String st : students) {
            if (s.userById(st) == null) {
                r.reply(400, "学生不存在", "");
                return;
            }
        }
        for (String st : students) {
            for (String ch : challenges) {
                Map<String, String> c = s.find("category", "categoryId", ch);
                Map<String, String> w = new LinkedHashMap<>();
                w.put("workId", s.nextId("work", "workId"));
                w.put("teacherid", user.get("user_id"));
                w.put("student", st);
                w.put("challengepid", ch);
                w.put("exp", c == null ? ch : c.get("categoryName"));
                w.put("correc", "0");
                s.table("work").add(w);
            }
        }
        r.reply(200, "布置成功", "");
    }

    // ---------------------------------------------------------------- students by grade and class

    private static List<Map<String, String>> pupils(Map<String, String> teacher) {
        return Store.get().where("pupil", "teacher", teacher.get("user_id"));
    }

    private static Map<String, String> pupil(Map<String, String> teacher, String student) {
        for (Map<String, String> p : pupils(teacher)) {
            if (p.get("student").equals(student)) {
                return p;
            }
        }
        return null;
    }

    /** GET user_id, sbToken, grade, classRoom: the teacher's students of that class (Id, user_realname); 205 none. */
    static void gradeStudents(Req r) {
        Map<String, String> user = teacherAuth(r, Store.get().auth(r));
        if (user == null) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> p : pupils(user)) {
            if (p.get("grade").equals(r.p("grade", "")) && p.get("classRoom").equals(r.p("classRoom", ""))) {
                out.add(Json.obj("Id", p.get("student"), "user_realname", realname(p.get("student"))));
            }
        }
        if (out.isEmpty()) {
            r.reply(205, "该班级暂无学生", "");
        } else {
            r.reply(200, "获取成功", out);
        }
    }

    /** GET user_id, sbToken, user_mobile: the student account with that number. */
    static void lookUpStudent(Req r) {
        Store s = Store.get();
        Map<String, String> user = teacherAuth(r, s.auth(r));
        if (user == null) {
            return;
        }
        Map<String, String> st = s.userByMobile(r.p("user_mobile", ""));
        if (st == null || !Tasks.isStudent(st)) {
            r.reply(400, "该手机号不是学生账号", "");
            return;
        }
        r.reply(200, "查询成功", Json.obj("Id", st.get("user_id"), "user_realname", st.get("user_realname"),
                "user_grade", st.get("user_grade"), "user_gradeName", Store.gradeLabel(st.get("user_grade"))));
    }

    /**
     * POST user_id, sbToken, student_id, grade, classRoom, admin, annual, season, nper, region:
     * puts the student into the teacher's class.
     */
    static void addStudent(Req r) {
        Store s = Store.get();
        Map<String, String> user = teacherAuth(r, s.auth(r));
        if (user == null) {
            return;
        }
        Map<String, String> st = s.userById(r.p("student_id", ""));
        if (st == null || !Tasks.isStudent(st)) {
            r.reply(400, "学生不存在", "");
            return;
        }
        if (r.p("classRoom", "").isEmpty()) {
            r.reply(400, "请选择班级", "");
            return;
        }
        if (pupil(user, st.get("user_id")) != null) {
            r.reply(400, "该学生已在您的班级", "");
            return;
        }
        Map<String, String> p = new LinkedHashMap<>();
        p.put("student", st.get("user_id"));
        p.put("teacher", user.get("user_id"));
        p.put("admin", r.p("admin", user.getOrDefault("user_admin", "")));
        p.put("grade", r.p("grade", st.get("user_grade")));
        p.put("classRoom", r.p("classRoom", ""));
        for (String f : new String[]{"annual", "season", "nper", "region"}) {
            p.put(f, r.p(f, ""));
        }
        s.table("pupil").add(p);
        r.reply(200, "添加成功", "");
    }

    /** POST user_id, sbToken, student_id, annual, season, nper, region: the student's class period. */
    static void saveCycle(Req r) {
        Map<String, String> user = teacherAuth(r, Store.get().auth(r));
        if (user == null) {
            return;
        }
        Map<String, String> p = pupil(user, r.p("student_id", ""));
        if (p == null) {
            r.reply(400, "该学生不在您的班级", "");
            return;
        }
        if (r.p("annual", "").isEmpty()) {
            r.reply(400, "请选择周期", "");
            return;
        }
        for (String f : new String[]{"annual", "season", "nper", "region"}) {
            p.put(f, r.p(f, ""));
        }
        r.reply(200, "保存成功", "");
    }

    /** GET user_id, sbToken, student_id: takes the student out of the teacher's class. */
    static void deleteStudent(Req r) {
        Map<String, String> user = teacherAuth(r, Store.get().auth(r));
        if (user == null) {
            return;
        }
        Map<String, String> p = pupil(user, r.p("student_id", ""));
        if (p == null) {
            r.reply(400, "该学生不在您的班级", "");
            return;
        }
        Store.get().table("pupil").remove(p);
        r.reply(200, "删除成功", "");
    }

    private static List<Map<String, Object>> cycleTree(String parentId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> n : Store.get().where("cycle", "parentId", parentId)) {
            out.add(Json.obj("parentId", n.get("parentId"), "nodeId", n.get("nodeId"), "nodeLevel", n.get("nodeLevel"),
                    "nodeName", n.get("nodeName"), "nextExp", cycleTree(n.get("nodeId"))));
        }
        return out;
    }

    /** GET: the class periods, year > season > period > time, each level under nextExp. */
    static void cycles(Req r) {
        r.reply(200, "获取成功", cycleTree("0"));
    }

    /**
     * GET /v2-material-students-region/{admin}/{userId}/{token}/{annual}/{season}/{nper}/{region}:
     * the students of that back-office account in that period (an empty level matches any):
     * wxid, wxusername, wxnick. 404 none.
     */
    static void studentsRegion(Req r) {
        Store s = Store.get();
        Map<String, String> user = teacherAuth(r, s.auth(r, r.arg(1), r.arg(2)));
        if (user == null) {
            return;
        }
        String[] levels = {"annual", "season", "nper", "region"};
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> p : Store.get().where("pupil", "admin", r.arg(0))) {
            boolean match = true;
            for (int i = 0; i < levels.length; i++) {
                String want = r.arg(3 + i);
                match &= want.isEmpty() || want.equals("null") || want.equals(p.get(levels[i]));
            }
            Map<String, String> st = s.userById(p.get("student"));
            if (match && st != null) {
                out.add(Json.obj("wxid", st.get("user_id"), "wxusername", st.get("user_realname"), "wxnick", st.get("user_nick")));
            }
        }
        if (out.isEmpty()) {
            r.reply(404, "暂无学生", "");
        } else {
            r.reply(200, "获取成功", out);
        }
    }

    /** GET user_id, token: the grades of the teacher's students (wz the label, mun the code); 404 none. */
    static void studentGrade(Req r) {
        Map<String, String> user = teacherAuth(r, Store.get().auth(r));
        if (user == null) {
            return;
        }
        List<String> grades = new ArrayList<>();
        for (Map<String, String> p : pupils(user)) {
            if (!grades.contains(p.get("grade"))) {
                grades.add(p.get("grade"));
            }
        }
        grades.sort(null);
        List<Map<String, Object>> out = new ArrayList<>();
        for (String g : grades) {
            out.add(Json.obj("wz", Store.gradeLabel(g), "mun", g));
        }
        if (out.isEmpty()) {
            r.reply(404, "暂无学生", "");
        } else {
            r.reply(200, "获取成功", out);
        }
    }

    /** GET teacherId, user_id, token, grade: the teacher's students of that grade (studentName, studentId). */
    static void studentInfo(Req r) {
        Map<String, String> user = teacherAuth(r, Store.get().auth(r));
        if (user == null) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> p : pupils(user)) {
            if (p.get("grade").equals(r.p("grade", ""))) {
                out.add(Json.obj("studentName", realname(p.get("student")), "studentId", p.get("student")));
            }
        }
        if (out.isEmpty()) {
            r.reply(404, "该年级暂无学生", "");
        } else {
            r.reply(200, "获取成功", out);
        }
    }

    // ---------------------------------------------------------------- feedback and study schedule

    /** POST teacherId, user_id, token, studentId, classes, subject, time, teacherName, studyContent, evaluate. */
    static void blackAdd(Req r) {
        Store s = Store.get();
        Map<String, String> user = teacherAuth(r, s.auth(r));
        if (user == null) {
            return;
        }
        if (s.userById(r.p("studentId", "")) == null) {
            r.reply(400, "学生不存在", "");
            return;
        }
        Map<String, String> b = new LinkedHashMap<>();
        b.put("blackId", s.nextId("black", "blackId"));
        b.put("teacherId", user.get("user_id"));
        for (String f : new String[]{"studentId", "classes", "subject", "time", "teacherName", "studyContent", "evaluate"}) {
            if (r.p(f, "").isEmpty()) {
                r.reply(400, "请填写完整", "");
                return;
            }
            b.put(f, r.p(f, ""));
        }
        s.table("black").add(b);
        r.reply(200, "提交成功", "");
    }

    private static void replySchedule(Req r, String student, String teacher) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> l : Store.get().where("schedule", "student", student)) {
            if (teacher == null || teacher.equals(l.get("teacher"))) {
                out.add(Json.obj("studyContent", l.get("studyContent"), "studySchedule", l.get("studySchedule"),
                        "studyRemark", l.get("studyRemark")));
            }
        }
        if (out.isEmpty()) {
            r.reply(404, "暂无学习进度", "");
        } else {
            r.reply(200, "获取成功", out);
        }
    }

    /** GET studentid, teacherid, user_id, token: what the teacher set for the student. */
    static void scheduleTeacherSee(Req r) {
        Map<String, String> user = teacherAuth(r, Store.get().auth(r));
        if (user != null) {
            replySchedule(r, r.p("studentid", ""), user.get("user_id"));
        }
    }

    /** GET studentid, user_id, token, role (patriarch: the parent's bound child): the user's own schedule. */
    static void scheduleSee(Req r) {
        Map<String, String> user = Store.get().auth(r);
        if (user != null) {
            boolean parent = "patriarch".equals(r.p("role")) || "102".equals(user.get("user_role"));
            replySchedule(r, parent ? user.getOrDefault("user_child", "") : user.get("user_id"), null);
        }
    }

    // ---------------------------------------------------------------- the assessment form (测试表)

    /** GET /v2-material-test-details/{testid}/{userId}/{token}: a form, for teachers and its student's family. */
    static void testDetails(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r, r.arg(1), r.arg(2));
        if (user == null) {
            return;
        }
        Map<String, String> t = s.find("assessment", "testid", r.arg(0));
        boolean family = t != null && (t.get("student").equals(user.get("user_id")) || t.get("student").equals(user.get("user_child")));
        if (t == null || (!teacher(user) && !family)) {
            r.reply(400, "测试表不存在", "");
            return;
        }
        Map<String, Object> d = Json.obj("testid", t.get("testid"), "student", t.get("student"));
        for (String f : TEST_FIELDS) {
            d.put(f, t.getOrDefault(f, ""));
        }
        d.put("score", t.getOrDefault("score", ""));
        d.put("ranking", Tasks.list(t.get("ranking")));
        d.put("rankingext", t.getOrDefault("rankingext", ""));
        d.put("options", Tasks.list(t.get("options")));
        d.put("imgs", Tasks.list(t.get("imgs")));
        r.reply(200, "获取成功", d);
    }

    /**
     * POST (multipart) teacher (admin_id), student, user_id, token, type, the text fields, score,
     * ranking[i], rankingext, options[i]; save-test also testid: a new form, or the sent fields of
     * an existing one (the choices are replaced).
     */
    static void saveTest(Req r, boolean add) {
        Store s = Store.get();
        Map<String, String> user = teacherAuth(r, s.auth(r));
        if (user == null) {
            return;
        }
        if (!hasAdmin(user) || !user.get("user_admin").equals(r.p("teacher", ""))) {
            r.reply(400, "请先绑定后台账号", "");
            return;
        }
        Map<String, String> t;
        if (add) {
            if (s.userById(r.p("student", "")) == null) {
                r.reply(400, "学生不存在", "");
                return;
            }
            if (r.p("score", "").isEmpty()) {
                r.reply(400, "请选择测试结果", "");
                return;
            }
            t = new LinkedHashMap<>();
            t.put("testid", s.nextId("assessment", "testid"));
            t.put("teacher", user.get("user_admin"));
            t.put("student", r.p("student", ""));
            s.table("assessment").add(t);
        } else {
            t = s.find("assessment", "testid", r.p("testid", ""));
            if (t == null) {
                r.reply(400, "测试表不存在", "");
                return;
            }
        }
        for (String f : TEST_FIELDS) {
            if (r.p(f) != null) {
                t.put(f, r.p(f).trim());
            }
        }
        if (r.p("score") != null) {
            t.put("score", r.p("score").trim());
        }
        t.put("ranking", String.join("|", indexed(r, "ranking")));
        t.put("rankingext", r.p("rankingext", ""));
        t.put("options", String.join("|", indexed(r, "options")));
        r.reply(200, add ? "提交成功" : "保存成功", Json.obj("testid", t.get("testid")));
    }

    // ---------------------------------------------------------------- the timetable (课程表)

    /** POST (multipart) teacher (admin_id), student, tName, sName, phone, user_id, token, grade, classTime. */
    static void addCourse(Req r) {
        Store s = Store.get();
        Map<String, String> user = teacherAuth(r, s.auth(r));
        if (user == null) {
            return;
        }
        for (String f : new String[]{"tName", "sName", "phone"}) {
            if (r.p(f, "").isEmpty()) {
                r.reply(400, "请填写完整", "");
                return;
            }
        }
        Map<String, String> c = new LinkedHashMap<>();
        c.put("csid", s.nextId("timetable", "csid"));
        c.put("teacher", r.p("teacher", ""));
        c.put("student", r.p("student", ""));
        for (String f : new String[]{"tName", "sName", "grade", "phone", "classTime"}) {
            c.put(f, r.p(f, ""));
        }
        c.put("imgs", "");
        s.table("timetable").add(c);
        r.reply(200, "添加成功", Json.obj("csid", c.get("csid")));
    }

    /** GET /v2-material-course-details/{csid}/{userId}/{token}: the course with its chapters and their sections. */
    static void courseDetails(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r, r.arg(1), r.arg(2));
        if (user == null) {
            return;
        }
        Map<String, String> c = s.find("timetable", "csid", r.arg(0));
        if (c == null) {
            r.reply(400, "课程不存在", "");
            return;
        }
        List<Map<String, Object>> chapters = new ArrayList<>();
        for (Map<String, String> ch : Store.get().where("timetable_chapter", "csid", c.get("csid"))) {
            List<Map<String, Object>> sections = new ArrayList<>();
            for (Map<String, String> se : Store.get().where("course_section", "chapterPid", ch.get("chapterId"))) {
                sections.add(Json.obj("chapterId", se.get("chapterId"), "chapter", se.get("chapter"),
                        "enciphers", se.get("enciphers"), "chapterPid", se.get("chapterPid")));
            }
            chapters.add(Json.obj("chapterP", ch.get("chapterP"), "hours", ch.get("hours"), "prices", ch.get("prices"),
                    "section", sections));
        }
        Map<String, Object> d = Json.obj("imgs", Tasks.list(c.get("imgs")));
        for (String f : new String[]{"tName", "sName", "grade", "phone", "classTime"}) {
            d.put(f, c.get(f));
        }
        d.put("chapter", chapters);
        r.reply(200, "获取成功", d);
    }

    /** GET /v2-material-chapter/{userId}/{token}: the chapter catalogue (chapterId, chapterName). */
    static void chapters(Req r) {
        if (teacherAuth(r, Store.get().auth(r, r.arg(0), r.arg(1))) == null) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> c : Store.get().table("course_chapter")) {
            out.add(Json.obj("chapterId", c.get("chapterId"), "chapterName", c.get("chapterName")));
        }
        r.reply(200, "获取成功", out);
    }
}
