// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// homework tasks that users post (the 展示 tab's homework side), .../V2/Task/<action> and v2-task-t-add,
// and the image upload Interaction/actionUploadImg that the posting screens use first.
package com.elvolia.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Records [task]: taskId, taskTitle, taskDescription, taskVisible (101 everyone, 102 not shown to
 * other students), taskImg (URLs joined by "|"), taskVideo, taskAudio, taskPossess (the poster's
 * user_id), taskTime (seconds). Lists are newest first, paged by p (from 1) and number.
 */
final class Tasks {
    private Tasks() {
    }

    static void register(StandInServer.Router r) {
        r.route("Task/taskListPage", Tasks::listPage);
        r.route("Task/taskDel", Tasks::del);
        r.route("Task/teacherSeeStudentTask", Tasks::teacherSee);
        r.route("v2-task-t-add", Tasks::add);
        r.route("Interaction/actionUploadImg", Tasks::uploadImg);
    }

    /** A "|"-joined seed value as a list. */
    static List<String> list(String v) {
        List<String> out = new ArrayList<>();
        if (v != null) {
            for (String s : v.split("\\|")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    static boolean isStudent(Map<String, String> user) {
        return Arrays.asList("101", "103").contains(user.get("user_role"));
    }

    /** Page p (from 1) of size number, with the total as count. */
    static void replyPage(Req r, List<Map<String, Object>> all, String p, String number) {
        int page = Math.max(1, parse(p, 1));
        int size = Math.max(1, parse(number, 10));
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        r.replyJson(200, Json.obj("code", 200, "msg", "获取成功", "count", all.size(), "data", all.subList(from, to)));
    }

    static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static Map<String, Object> out(Map<String, String> t) {
        Map<String, String> owner = Store.get().userById(t.get("taskPossess"));
        return Json.obj("taskId", t.get("taskId"), "taskTitle", t.get("taskTitle"),
                "taskDescription", t.get("taskDescription"), "taskVisible", t.get("taskVisible"),
                "taskImg", list(t.get("taskImg")), "taskVideo", t.getOrDefault("taskVideo", ""),
                "taskAudio", t.getOrDefault("taskAudio", ""), "taskPossess", t.get("taskPossess"),
                "taskNickName", owner == null ? "" : owner.get("user_nick"), "taskTime", t.get("taskTime"));
    }

    /** The tasks of one poster, or every task the user may see, newest first. */
    private static List<Map<String, Object>> tasks(Map<String, String> viewer, String possess) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, String>> all = Store.get().table("task");
        for (int i = all.size() - 1; i >= 0; i--) {
            Map<String, String> t = all.get(i);
            boolean own = t.get("taskPossess").equals(viewer.get("user_id"));
            boolean shown = possess != null ? t.get("taskPossess").equals(possess)
                    : own || !"102".equals(t.get("taskVisible")) || !isStudent(viewer);
            if (shown) {
                out.add(out(t));
            }
        }
        return out;
    }

    /** GET user_id, token, personage (all, one, child), p, number. */
    static void listPage(Req r) {
        Map<String, String> user = Store.get().auth(r);
        if (user == null) {
            return;
        }
        String personage = r.p("personage", "all");
        String possess = null;
        if (personage.equals("one")) {
            possess = user.get("user_id");
        } else if (personage.equals("child")) {
            possess = user.getOrDefault("user_child", "0");
            if (possess.equals("0") || possess.isEmpty()) {
                r.reply(400, "请先绑定孩子账号", "");
                return;
            }
        }
        replyPage(r, tasks(user, possess), r.p("p"), r.p("number"));
    }

    /** GET user_id, token, taskid: deletes one's own task. */
    static void del(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r);
        if (user == null) {
            return;
        }
        Map<String, String> t = s.find("task", "taskId", r.p("taskid", ""));
        if (t == null) {
            r.reply(400, "作业不存在", "");
        } else if (!t.get("taskPossess").equals(user.get("user_id"))) {
            r.reply(400, "只能删除自己的作业", "");
        } else {
            s.table("task").remove(t);
            r.reply(200, "删除成功", "");
        }
    }

    /** POST student, user_id, token, p, number: a teacher (or staff) sees one student's tasks. */
    static void teacherSee(Req r) {
        Map<String, String> user = Store.get().auth(r);
        if (user == null) {
            return;
        }
        if (isStudent(user) || "102".equals(user.get("user_role"))) {
            r.reply(400, "只有老师可以查看", "");
            return;
        }
        replyPage(r, tasks(user, r.p("student", "")), r.p("p"), r.p("number"));
    }

    /**
     * POST multipart user_id, token, taskVisible, taskTitle, taskDescription, taskFileUrlArr[i],
     * taskFileVideoUrl, taskFileAudioUrl: posts a task.
     */
    static void add(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r);
        if (user == null) {
            return;
        }
        String title = r.p("taskTitle", "");
        if (title.isEmpty()) {
            r.reply(400, "请输入内容", "");
            return;
        }
        List<String> images = new ArrayList<>();
        for (int i = 0; r.p("taskFileUrlArr[" + i + "]") != null; i++) {
            images.add(r.p("taskFileUrlArr[" + i + "]"));
        }
        Map<String, String> t = new java.util.LinkedHashMap<>();
        t.put("taskId", s.nextId("task", "taskId"));
        t.put("taskTitle", title);
        t.put("taskDescription", r.p("taskDescription", title));
        t.put("taskVisible", r.p("taskVisible", "101"));
        t.put("taskImg", String.join("|", images));
        t.put("taskVideo", r.p("taskFileVideoUrl", ""));
        t.put("taskAudio", r.p("taskFileAudioUrl", ""));
        t.put("taskPossess", user.get("user_id"));
        t.put("taskTime", Store.now());
        s.table("task").add(t);
        r.reply(200, "发布成功", Json.obj("taskId", t.get("taskId")));
    }

    /** POST multipart image_file (or the one file part under another name, upimage): keeps the image; data = [its URL]. */
    static void uploadImg(Req r) {
        List<Req.Upload> files = r.files.getOrDefault("image_file", r.files.isEmpty() ? null : r.files.values().iterator().next());
        if (files == null || files.isEmpty() || files.get(0).data.length == 0) {
            r.reply(400, "请选择图片", "");
            return;
        }
        r.reply(200, "上传成功", Arrays.asList(Uploads.save(files.get(0))));
    }
}
