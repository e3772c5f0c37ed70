// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// a teacher's evaluation photos of a student (ActivityUploadImage3), .../api/v2-material-evaluate-*.
package com.elvolia.standin;

import java.util.List;
import java.util.Map;

/**
 * Records [evaluation]: evaluation_id, teacher (the back-office admin_id), student (user_id),
 * user_id (who sent it), img (URLs joined by "|"), keep (0/1 or empty), other, option (codes 0-9
 * joined by "|"), time (seconds). Students and parents may not send one.
 */
final class Evaluation {
    private Evaluation() {
    }

    static void register(StandInServer.Router r) {
        r.route("v2-material-evaluate-img", Evaluation::image);
        r.route("v2-material-evaluate-add-img", Evaluation::add);
    }

    /** POST multipart upimage: keeps the photo; data = its URL. */
    static void image(Req r) {
        List<Req.Upload> files = r.files.get("upimage");
        if (files == null || files.isEmpty() || files.get(0).data.length == 0) {
            r.reply(400, "请选择图片", "");
            return;
        }
        r.reply(200, "上传成功", Uploads.save(files.get(0)));
    }

    /** POST multipart teacher, student, user_id, token, img[i], keep, other, option[i]. */
    static void add(Req r) {
        Store s = Store.get();
        Map<String, String> user = s.auth(r);
        if (user == null) {
            return;
        }
        List<String> images = r.indexed("img");
        if (Tasks.isStudent(user) || "102".equals(user.get("user_role"))) {
            r.reply(400, "只有老师可以提交评估", "");
        } else if (s.userById(r.p("student", "")) == null) {
            r.reply(400, "请选择学生", "");
        } else if (images.isEmpty()) {
            r.reply(400, "请上传图片", "");
        } else {
            Map<String, String> e = new java.util.LinkedHashMap<>();
            e.put("evaluation_id", s.nextId("evaluation", "evaluation_id"));
            e.put("teacher", r.p("teacher", ""));
            e.put("student", r.p("student"));
            e.put("user_id", user.get("user_id"));
            e.put("img", String.join("|", images));
            e.put("keep", r.p("keep", ""));
            e.put("other", r.p("other", ""));
            e.put("option", String.join("|", r.indexed("option")));
            e.put("time", Store.now());
            s.table("evaluation").add(e);
            r.reply(200, "评估提交成功", "");
        }
    }
}
