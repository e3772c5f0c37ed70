// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// the update check, .../api/v2-download/<version>/<platform>.
package com.elvolia.standin;

import java.util.Map;

/**
 * GET /api/v2-download/{version}/{platform}: compares the app's version with the [app] record of
 * that platform in the seed. ActivityMain reads code == 200 and data.isUpdate ("0" = up to date),
 * forceUpdate, newVersion, minVersion, apkUrl, updateDescription, apkSize, apkMd5.
 */
final class AppUpdate {
    private AppUpdate() {
    }

    static void register(StandInServer.Router r) {
        r.route("v2-download", AppUpdate::check);
        r.route("standin/app", AppUpdate::publish);
    }

    /** Test-only: GET /standin/app?platform=P&amp;newVersion=V publishes version V (undone by /standin/reset). */
    static void publish(Req r) {
        Map<String, String> app = Store.get().find("app", "platform", r.p("platform", "android"));
        app.put("newVersion", r.p("newVersion", ""));
        r.reply(200, "ok", "");
    }

    static void check(Req r) {
        String version = r.arg(0).trim();
        String platform = r.arg(1).trim();
        Map<String, String> app = Store.get().find("app", "platform", platform);
        if (app == null) {
            r.reply(404, "没有该平台的版本信息", "");
            return;
        }
        String newVersion = app.getOrDefault("newVersion", "");
        String minVersion = app.getOrDefault("minVersion", "");
        boolean update = compare(version, newVersion) < 0;
        boolean force = compare(version, minVersion) < 0;
        r.reply(200, update ? "有新版本" : "已是最新版本", Json.obj(
                "isUpdate", update ? "1" : "0",
                "forceUpdate", force ? "1" : "0",
                "newVersion", newVersion,
                "minVersion", minVersion,
                "apkUrl", app.getOrDefault("apkUrl", ""),
                "updateDescription", app.getOrDefault("updateDescription", ""),
                "apkSize", app.getOrDefault("apkSize", ""),
                "apkMd5", app.getOrDefault("apkMd5", "")));
    }

    /** Compares dotted versions part by part as numbers ("1.10" > "1.9"); a missing part is 0. */
    static int compare(String a, String b) {
        String[] x = a.isEmpty() ? new String[0] : a.split("\\.");
        String[] y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? num(x[i]) : 0;
            long q = i < y.length ? num(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private static long num(String s) {
        String digits = s.replaceAll("\\D.*$", "");
        try {
            return digits.isEmpty() ? 0 : Long.parseLong(digits);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
