// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// questions, their categories, homework works and the students' answers: Work/workSlist,
// Work/workTcategory, Work/test, CourseTest/category, CourseTest/test, v2-work-get-category,
// v2-work-get-wrong.
package com.elvolia.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Records: [category] categoryId, categoryPid (0 = top), categoryName, categoryGrade; [test] a
 * question: testId, testCategoryid, testType (0 single choice), testTypeExplain, testTopic,
 * testCorrect, testAnalysis, testBlvideo, testOption and testImg ("|"-joined); [work] homework given
 * to one student: workId, teacherid, student, challengepid (the category whose sub-categories hold
 * its questions), exp, correc (0 not done, 1 done, 2 corrected); [answer] a student's answer to a
 * question of a work: answerId, workId, testId, answerFinish, answerAnswer, answerEvaluate (the
 * self-assessment 5, 3, 2 or -5), answerVideo, answerAudio, answerCorrectAudio, answerAnswerImg and
 * answerCorrect ("|"-joined). A wrong question is an answered one whose single-choice answer is not
 * the right one, or whose self-assessment is not 5 (each of 3, 2, -5 says the first try failed).
 */
final class Works {
    private Works() {
    }

    static void register(StandInServer.Router r) {
        r.route("Work/workSlist", Works::workSlist);
        r.route("Work/workTcategory", Works::workTcategory);
        r.route("Work/test", Works::workTest);
        r.route("CourseTest/category", Works::courseCategory);
        r.route("CourseTest/test", Works::courseTest);
        r.route("v2-work-get-category", Works::wrongCategory);
        r.route("v2-work-get-wrong", Works::wrongTests);
    }

    private static List<Map<String, String>> children(String pid) {
        return Store.get().where("category", "categoryPid", pid);
    }

    private static List<Map<String, String>> testsOf(String categoryId) {
        return Store.get().where("test", "testCategoryid", categoryId);
    }

    /** The question fields that every answering screen reads. */
    static Map<String, Object> question(Map<String, String> t) {
        return Json.obj("testCategoryid", t.get("testCategoryid"), "testId", t.get("testId"),
                "testType", t.get("testType"), "testTypeExplain", t.get("testTypeExplain"),
                "testTopic", t.get("testTopic"), "testCorrect", t.get("testCorrect"),
                "testAnalysis", t.get("testAnalysis"), "testBlvideo", t.getOrDefault("testBlvideo", ""),
                "testOption", Tasks.list(t.get("testOption")), "testImg", Tasks.list(t.get("testImg")));
    }

    /** GET user_id, token, type=one, role=student, num, p: the student's homework works. */
    static void workSlist(Req r) {
        Map<String, String> user = Store.get().auth(r);
        if (user == null) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> w : Store.get().table("work")) {
            if (w.get("student").equals(user.get("user_id"))) {
                out.add(Json.obj("workId", w.get("workId"), "teacherid", w.get("teacherid"), "exp", w.get("exp"),
                        "challengepid", w.get("challengepid"), "correc", w.get("correc")));
            }
        }
        if (out.isEmpty()) {
            r.reply(404, "暂无作业", "");
        } else {
            Tasks.replyPage(r, out, r.p("p"), r.p("num"));
        }
    }

    /** GET challengepid: the question categories of a work. */
    static void workTcategory(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> c : children(r.p("challengepid", ""))) {
            out.add(Json.obj("categoryId", c.get("categoryId"), "categoryName", c.get("categoryName")));
        }
        r.reply(200, "获取成功", out);
    }

    /**
     * GET categoryId, workid, user_id, token: the category's questions with the work's answers. The
     * work's student, that student's parent, a teacher or staff may look.
     */
    static void workTest(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r);
        if (user == null) {
            return;
        }
        Map<String, String> work = s.find("work", "workId", r.p("workid", ""));
        if (work == null) {
            r.reply(400, "作业不存在", "");
            return;
        }
        String student = work.get("student");
        String role = user.get("user_role");
        boolean family = student.equals(user.get("user_id")) || student.equals(user.get("user_child"));
        if (!family && (Tasks.isStudent(user) || "102".equals(role))) {
            r.reply(400, "没有权限查看这份作业", "");
            return;
        }
        Map<String, String> studentUser = s.userById(student);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> t : testsOf(r.p("categoryId", ""))) {
            Map<String, String> a = answer(work.get("workId"), t.get("testId"));
            Map<String, Object> q = question(t);
            q.put("answerId", a.getOrDefault("answerId", ""));
            q.put("answerFinish", a.getOrDefault("answerFinish", "0"));
            for (String f : new String[]{"answerAnswer", "answerEvaluate", "answerVideo", "answerAudio", "answerCorrectAudio"}) {
                q.put(f, a.getOrDefault(f, ""));
            }
            q.put("answerAnswerImg", Tasks.list(a.get("answerAnswerImg")));
            q.put("answerCorrect", Tasks.list(a.get("answerCorrect")));
            q.put("answerStudentName", studentUser == null ? "" : studentUser.get("user_realname"));
            out.add(q);
        }
        r.reply(200, "获取成功", out);
    }

    private static Map<String, String> answer(String workId, String testId) {
        for (Map<String, String> a : Store.get().table("answer")) {
            if (a.get("workId").equals(workId) && a.get("testId").equals(testId)) {
                return a;
            }
        }
        return new java.util.HashMap<>();
    }

    /** GET category, categoryPid, user_id, token: the sub-categories of categoryPid. */
    static void courseCategory(Req r) {
        if (Store.get().auth(r) == null) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> c : children(r.p("categoryPid", ""))) {
            out.add(Json.obj("categoryId", c.get("categoryId"), "categoryPid", c.get("categoryPid"),
                    "categoryName", c.get("categoryName"), "categoryGrade", c.getOrDefault("categoryGrade", "")));
        }
        r.reply(200, "获取成功", out);
    }

    /** GET categoryId, user_id, token: the category's questions. */
    static void courseTest(Req r) {
        if (Store.get().auth(r) == null) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> t : testsOf(r.p("categoryId", ""))) {
            out.add(question(t));
        }
        r.reply(200, "获取成功", out);
    }

    /** The user's wrong answers by testId. */
    private static Map<String, Map<String, String>> wrong(String userId) {
        Store s = Store.get();
        Map<String, Map<String, String>> out = new java.util.LinkedHashMap<>();
        for (Map<String, String> a : s.table("answer")) {
            Map<String, String> w = s.find("work", "workId", a.get("workId"));
            Map<String, String> t = s.find("test", "testId", a.get("testId"));
            if (w == null || t == null || !w.get("student").equals(userId) || "0".equals(a.get("answerFinish"))) {
                continue;
            }
            boolean missed = "0".equals(t.get("testType")) && !t.get("testCorrect").equals(a.get("answerAnswer"));
            String evaluate = a.getOrDefault("answerEvaluate", "");
            if (missed || (!evaluate.isEmpty() && !evaluate.equals("5"))) {
                out.put(t.get("testId"), a);
            }
        }
        return out;
    }

    private static boolean holdsWrong(String categoryId, Map<String, Map<String, String>> wrong) {
        for (Map<String, String> t : testsOf(categoryId)) {
            if (wrong.containsKey(t.get("testId"))) {
                return true;
            }
        }
        for (Map<String, String> c : children(categoryId)) {
            if (holdsWrong(c.get("categoryId"), wrong)) {
                return true;
            }
        }
        return false;
    }

    /** GET /v2-work-get-category/{categoryId}/{userId}/{token}: sub-categories that hold wrong questions. */
    static void wrongCategory(Req r) {
        Map<String, String> user = Store.get().auth(r, r.arg(1), r.arg(2));
        if (user == null) {
            return;
        }
        Map<String, Map<String, String>> wrong = wrong(user.get("user_id"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> c : children(r.arg(0))) {
            if (holdsWrong(c.get("categoryId"), wrong)) {
                out.add(Json.obj("categoryId", c.get("categoryId"), "categoryPid", c.get("categoryPid"),
                        "categoryName", c.get("categoryName")));
            }
        }
        r.reply(200, "获取成功", out);
    }

    /** GET /v2-work-get-wrong/{categoryId}/{userId}/{token}: the category's wrong questions. */
    static void wrongTests(Req r) {
        Map<String, String> user = Store.get().auth(r, r.arg(1), r.arg(2));
        if (user == null) {
            return;
        }
        Map<String, Map<String, String>> wrong = wrong(user.get("user_id"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> t : testsOf(r.arg(0))) {
            if (wrong.containsKey(t.get("testId"))) {
                Map<String, Object> q = question(t);
                q.put("answerId", wrong.get(t.get("testId")).get("answerId"));
                out.add(q);
            }
        }
        r.reply(200, "获取成功", out);
    }
}
