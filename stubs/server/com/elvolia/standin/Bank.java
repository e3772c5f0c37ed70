// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// the question bank and the chapter-test submissions that a reviewer checks, api/v2-bank-*.
package com.elvolia.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Records: [bank] a course: c_id, c_title, c_brief, c_thumbnail, c_people; [bank_dir] a chapter:
 * d_id, c_id, d_title, d_test (1 = has a test); [bank_test] a chapter question: the [test] fields
 * with d_id instead of a category, and testTime; [bank_record] a submitted chapter test: r_id, d_id,
 * u_id (who submitted), teacher_id (who reviews), challenge_pid, time (seconds), correc (0 waiting,
 * 1 reviewed); [bank_answer] its answers: r_id, testId, answerAnswer, answerEvaluate, answerWrong,
 * answerAnswerImg, answerFinish, answerDiscuss. Codes: 200, else 400 with the reason (the list
 * screens toast it).
 */
final class Bank {
    private Bank() {
    }

    static void register(StandInServer.Router r) {
        r.route("v2-bank-details", Bank::details);
        r.route("v2-bank-test", Bank::test);
        r.route("v2-bank-user", Bank::user);
        r.route("v2-bank-leader", Bank::leader);
        r.route("v2-bank-audit-del", Bank::del);
        r.route("v2-bank-bank-test", Bank::bankTest);
        r.route("v2-bank-correct", Bank::correct);
    }

    /** GET /v2-bank-details/{c_id}: the course and its chapters. */
    static void details(Req r) {
        Map<String, String> c = Store.get().find("bank", "c_id", r.arg(0));
        if (c == null) {
            r.reply(400, "没有这个题库", "");
            return;
        }
        List<Map<String, Object>> dirs = new ArrayList<>();
        for (Map<String, String> d : Store.get().where("bank_dir", "c_id", c.get("c_id"))) {
            dirs.add(Json.obj("d_id", d.get("d_id"), "d_test", d.get("d_test"), "d_title", d.get("d_title"),
                    "count", Store.get().where("bank_test", "d_id", d.get("d_id")).size()));
        }
        r.replyJson(200, Json.obj("code", 200, "msg", "获取成功", "details", c, "directory", dirs));
    }

    private static Map<String, Object> question(Map<String, String> t) {
        Map<String, Object> q = Works.question(t);
        q.put("testCategoryid", t.get("d_id"));
        q.put("testTime", t.getOrDefault("testTime", ""));
        q.put("testUserAnswer", new ArrayList<String>());
        return q;
    }

    /** GET /v2-bank-test/{d_id}: the chapter's questions. */
    static void test(Req r) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> t : Store.get().where("bank_test", "d_id", r.arg(0))) {
            out.add(question(t));
        }
        r.reply(200, "获取成功", out);
    }

    /** The list of records whose field is the user, filtered by correc ("" = all). */
    private static void records(Req r, String field, String correc, String auditType) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r, r.arg(0), r.arg(1));
        if (user == null) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> rec : Store.get().where("bank_record", field, user.get("user_id"))) {
            if (!correc.isEmpty() && !correc.equals(rec.get("correc"))) {
                continue;
            }
            Map<String, String> by = s.userById(rec.get("u_id"));
            Map<String, String> dir = s.find("bank_dir", "d_id", rec.get("d_id"));
            out.add(Json.obj("r_id", rec.get("r_id"), "d_id", rec.get("d_id"), "u_id", rec.get("u_id"),
                    "user_realname", by == null ? "" : by.get("user_realname"),
                    "d_title", dir == null ? "" : dir.get("d_title"), "student_id", rec.get("u_id"),
                    "teacher_id", rec.get("teacher_id"), "challenge_pid", rec.getOrDefault("challenge_pid", ""),
                    "time", rec.get("time"), "correc", rec.get("correc"),
                    "count", Store.get().where("bank_answer", "r_id", rec.get("r_id")).size(), "auditType", auditType));
        }
        r.reply(200, "获取成功", out);
    }

    /** GET /v2-bank-user/{user_id}/{token}/{0 all | 1 reviewed | 2 waiting}: one's own submissions. */
    static void user(Req r) {
        String[] correc = {"", "1", "0"};
        records(r, "u_id", correc[Tasks.parse(r.arg(2), 0) % 3], "0");
    }

    /** GET /v2-bank-leader/{user_id}/{token}/{3 all | 1 reviewed | 0 waiting}: the ones to review. */
    static void leader(Req r) {
        String s = r.arg(2);
        records(r, "teacher_id", s.equals("1") || s.equals("0") ? s : "", "1");
    }

    /** GET /v2-bank-audit-del/{r_id}/{user_id}/{token}: deletes one's own submission. */
    static void del(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r, r.arg(1), r.arg(2));
        if (user == null) {
            return;
        }
        Map<String, String> rec = s.find("bank_record", "r_id", r.arg(0));
        if (rec == null || !rec.get("u_id").equals(user.get("user_id"))) {
            r.reply(400, "只能删除自己的提交", "");
            return;
        }
        s.table("bank_record").remove(rec);
        s.table("bank_answer").removeIf(a -> a.get("r_id").equals(rec.get("r_id")));
        r.reply(200, "删除成功", "");
    }

    /**
     * GET /v2-bank-bank-test/{user_id}/{token}/{d_id}: the chapter's questions with the answers of
     * the user's own submission for it, else of the first one the user reviews (waiting first).
     */
    static void bankTest(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r, r.arg(0), r.arg(1));
        if (user == null) {
            return;
        }
        String uid = user.get("user_id");
        Map<String, String> rec = null;
        int best = 0;
        for (Map<String, String> m : Store.get().where("bank_record", "d_id", r.arg(2))) {
            int rank = m.get("u_id").equals(uid) ? 3 : !m.get("teacher_id").equals(uid) ? 0 : m.get("correc").equals("0") ? 2 : 1;
            if (rank > best) {
                best = rank;
                rec = m;
            }
        }
        if (rec == null) {
            r.reply(400, "没有这份提交", "");
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> a : Store.get().where("bank_answer", "r_id", rec.get("r_id"))) {
            Map<String, String> t = s.find("bank_test", "testId", a.get("testId"));
            Map<String, Object> q = question(t);
            for (String f : new String[]{"answerAnswer", "answerEvaluate", "answerWrong", "answerVideo", "answerAudio", "answerFinish", "answerCorrect", "answerDiscuss"}) {
                q.put(f, a.getOrDefault(f, ""));
            }
            q.put("answerAnswerImg", Tasks.list(a.get("answerAnswerImg")));
            q.put("answerId", a.get("testId") + "-" + a.get("r_id"));
            q.put("answerWorkid", rec.get("r_id"));
            out.add(q);
        }
        r.reply(200, "获取成功", out);
    }

    /** GET /v2-bank-correct/{user_id}/{token}/{r_id}: the reviewer marks a submission reviewed. */
    static void correct(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r, r.arg(0), r.arg(1));
        if (user == null) {
            return;
        }
        Map<String, String> rec = s.find("bank_record", "r_id", r.arg(2));
        if (rec == null || !rec.get("teacher_id").equals(user.get("user_id"))) {
            r.reply(400, "不是您审核的提交", "");
        } else if (rec.get("correc").equals("1")) {
            r.reply(400, "已经审核过了", "");
        } else {
            rec.put("correc", "1");
            r.reply(200, "审核完成", "");
        }
    }
}
