// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// the files that the app uploads, kept in memory and served back at the URL that save() hands out.
package com.elvolia.standin;

import java.util.ArrayList;
import java.util.List;

final class Uploads {
    private static final List<Req.Upload> FILES = new ArrayList<>();

    private Uploads() {
    }

    static void register(StandInServer.Router r) {
        r.route("uploads/files", Uploads::serve);
    }

    /** Keeps an uploaded file; its URL serves it back. */
    static synchronized String save(Req.Upload u) {
        FILES.add(u);
        String name = u.filename == null || u.filename.isEmpty() ? "file" : u.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        return "https://ios.app.example/uploads/files/" + (FILES.size() - 1) + "/" + name;
    }

    private static synchronized void serve(Req r) {
        int i = r.args.isEmpty() ? -1 : Integer.parseInt(r.arg(0));
        if (i < 0 || i >= FILES.size()) {
            r.reply(404, "no such file", "");
            return;
        }
        Req.Upload u = FILES.get(i);
        r.replyBytes(u.contentType == null ? "application/octet-stream" : u.contentType, u.data);
    }
}
