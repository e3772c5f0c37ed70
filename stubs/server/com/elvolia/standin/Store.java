// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// the server's state, in memory, seeded from stubs/server/seed.txt.
package com.elvolia.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All state of the stand-in. The seed file is a list of records: a line "[type]" starts a record
 * of that type, "key = value" lines fill it ("\n" in a value is a line break), "#" starts a
 * comment. Records of one type form a table ({@link #table}); later issues add their own types
 * (article, course, question ...) to the file and read them here.
 *
 * The seed is found at -Dstandin.seed=FILE, else on the class path as /seed.txt, else at
 * stubs/server/seed.txt under the working directory or under the project that holds these classes.
 *
 * Callers hold the lock: StandInServer runs every request inside synchronized (Store.get()).
 */
public final class Store {

    /** How long a token lasts, seconds (-Dstandin.token.ttl, default 7 days). */
    static final long TOKEN_TTL_MS = 1000L * Long.getLong("standin.token.ttl", 7L * 24 * 3600);
    /** How long a sent code lasts. */
    static final long CODE_TTL_MS = 10 * 60 * 1000L;

    private static Store instance;

    public static synchronized Store get() {
        if (instance == null) {
            instance = new Store();
            instance.reload();
        }
        return instance;
    }

    private static final class Session {
        final String token;
        final long issued;

        Session(String token, long issued) {
            this.token = token;
            this.issued = issued;
        }
    }

    private static final class SentCode {
        final String event;
        final String mobile;
        final String code;
        final long expires;

        SentCode(String event, String mobile, String code, long expires) {
            this.event = event;
            this.mobile = mobile;
            this.code = code;
            this.expires = expires;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    /** user_id -> the token of the latest login. */
    private final Map<String, Session> sessions = new HashMap<>();
    /** event_type + ":" + mobile -> the last code sent. */
    private final Map<String, SentCode> codes = new HashMap<>();
    /** mobile -> the last code sent to it, whatever the event. */
    private final Map<String, SentCode> lastCodes = new HashMap<>();

    private Store() {
    }

    /** Drops all state and reads the seed again. */
    public synchronized void reload() {
        tables = parse(openSeed());
        sessions.clear();
        codes.clear();
        lastCodes.clear();
    }

    /** The live records of one type (an empty list is created when there are none). */
    public List<Map<String, String>> table(String type) {
        return tables.computeIfAbsent(type, k -> new ArrayList<>());
    }

    /** The first record of a type whose field equals value, or null. */
    public Map<String, String> find(String type, String field, String value) {
        if (value == null) {
            return null;
        }
        for (Map<String, String> r : table(type)) {
            if (value.equals(r.get(field))) {
                return r;
            }
        }
        return null;
    }

    /** The records of a type whose field equals value. */
    public List<Map<String, String>> where(String type, String field, String value) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : table(type)) {
            if (value.equals(m.get(field))) {
                out.add(m);
            }
        }
        return out;
    }

    /** The time now, in seconds, as the records keep it. */
    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** One more than the largest numeric value of a field in a table. */
    public String nextId(String type, String field) {
        long max = 0;
        for (Map<String, String> r : table(type)) {
            try {
                max = Math.max(max, Long.parseLong(r.get(field)));
            } catch (NumberFormatException | NullPointerException ignored) {
                // not numeric
            }
        }
        return String.valueOf(max + 1);
    }

    // ---------------------------------------------------------------- users and tokens

    public Map<String, String> userById(String userId) {
        return find("user", "user_id", userId);
    }

    public Map<String, String> userByMobile(String mobile) {
        return find("user", "user_mobile", mobile);
    }

    /** A fresh token for the user; it replaces the one of an earlier login. */
    public String login(Map<String, String> user) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        String token = sb.toString();
        sessions.put(user.get("user_id"), new Session(token, System.currentTimeMillis()));
        return token;
    }

    /** Ends the user's session (logout, password reset). */
    public void logout(String userId) {
        sessions.remove(userId);
    }

    public boolean loggedIn(String userId) {
        Session s = sessions.get(userId);
        return s != null && System.currentTimeMillis() - s.issued <= TOKEN_TTL_MS;
    }

    /**
     * The user that the request's user_id and token (or sbToken) name. Otherwise answers the code
     * the app treats as a bad token and returns null: 30000 no user_id or token, 30001 no such
     * user, 30002 not the token of the user's latest login, 30003 the token has expired.
     */
    public Map<String, String> auth(Req r) {
        String token = r.p("token");
        if (token == null || token.isEmpty()) {
            token = r.p("sbToken");
        }
        return auth(r, r.p("user_id"), token);
    }

    /** As {@link #auth(Req)}, for endpoints that carry user_id and token in the path. */
    public Map<String, String> auth(Req r, String userId, String token) {
        if (userId == null || userId.trim().isEmpty() || token == null || token.trim().isEmpty()) {
            r.reply(30000, "请先登录", "");
            return null;
        }
        Map<String, String> user = userById(userId.trim());
        if (user == null) {
            r.reply(30001, "用户不存在,请重新登录", "");
            return null;
        }
        Session s = sessions.get(user.get("user_id"));
        if (s == null || !s.token.equals(token.trim())) {
            r.reply(30002, "登录已失效,请重新登录", "");
            return null;
        }
        if (System.currentTimeMillis() - s.issued > TOKEN_TTL_MS) {
            sessions.remove(user.get("user_id"));
            r.reply(30003, "登录已过期,请重新登录", "");
            return null;
        }
        return user;
    }

    // ---------------------------------------------------------------- verification codes

    /** Makes and keeps a 6-digit code for a mobile and an event (register, forget, child ...). */
    public String sendCode(String event, String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        SentCode c = new SentCode(event, mobile, code, System.currentTimeMillis() + CODE_TTL_MS);
        codes.put(event + ":" + mobile, c);
        lastCodes.put(mobile, c);
        System.out.println("stand-in: code " + code + " sent to " + mobile + " (" + event + ")");
        return code;
    }

    /**
     * Checks a code; a right one is used up. Returns null when it is right, else the message
     * to show.
     */
    public String takeCode(String event, String mobile, String code) {
        SentCode c = codes.get(event + ":" + mobile);
        if (c == null) {
            return "请先获取验证码";
        }
        if (System.currentTimeMillis() > c.expires) {
            codes.remove(event + ":" + mobile);
            return "验证码已过期,请重新获取";
        }
        if (code == null || !c.code.equals(code.trim())) {
            return "验证码错误";
        }
        codes.remove(event + ":" + mobile);
        if (lastCodes.get(mobile) == c) {
            lastCodes.remove(mobile);
        }
        return null;
    }

    /** The unused code last sent to a mobile (for one event, or any when event is null), for tests. */
    public Map<String, Object> peekCode(String mobile, String event) {
        SentCode c = event == null || event.isEmpty() ? lastCodes.get(mobile) : codes.get(event + ":" + mobile);
        if (c == null || codes.get(c.event + ":" + c.mobile) != c || System.currentTimeMillis() > c.expires) {
            return null;
        }
        return Json.obj("mobile", c.mobile, "event_type", c.event, "code", c.code,
                "expires_in", (c.expires - System.currentTimeMillis()) / 1000);
    }

    // ---------------------------------------------------------------- labels of the app's codes

    /** The label the app shows for a sex code (ActivitySex, ActivityPersonalData). */
    public static String sexLabel(String code) {
        return label(code, new String[]{"女", "男", "保密"});
    }

    /** The label for a grade code 101..113 (ActivityGrade, ActivityPersonalData). */
    public static String gradeLabel(String code) {
        return label(code, new String[]{"三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三",
                "高一", "高二", "高三", "小学老师", "初中老师", "高中老师"});
    }

    /** The label for a campus code (ActivityCampus, ActivityPersonalData). */
    public static String campusLabel(String code) {
        return label(code, new String[]{"广州校区", "深圳校区", "其他校区"});
    }

    private static String label(String code, String[] labels) {
        try {
            int i = Integer.parseInt(code) - 101;
            return i >= 0 && i < labels.length ? labels[i] : "";
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- seed file

    private static InputStream openSeed() {
        try {
            String prop = System.getProperty("standin.seed");
            if (prop != null && !prop.isEmpty()) {
                return new FileInputStream(prop);
            }
            InputStream in = Store.class.getResourceAsStream("/seed.txt");
            if (in != null) {
                return in;
            }
            File f = new File("stubs/server/seed.txt");
            if (f.isFile()) {
                return new FileInputStream(f);
            }
            // target/test-classes (or any class dir two levels under the project) -> stubs/server
            File classes = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (File dir = classes; dir != null; dir = dir.getParentFile()) {
                f = new File(dir, "stubs/server/seed.txt");
                if (f.isFile()) {
                    return new FileInputStream(f);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in: cannot open the seed file: " + e, e);
        }
        throw new IllegalStateException("stand-in: seed file not found (set -Dstandin.seed=FILE)");
    }

    static Map<String, List<Map<String, String>>> parse(InputStream in) {
        Map<String, List<Map<String, String>>> result = new LinkedHashMap<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            Map<String, String> current = null;
            String line;
            int n = 0;
            while ((line = r.readLine()) != null) {
                n++;
                String t = line.trim();
                if (t.isEmpty() || t.startsWith("#")) {
                    continue;
                }
                if (t.startsWith("[") && t.endsWith("]")) {
                    current = new LinkedHashMap<>();
                    result.computeIfAbsent(t.substring(1, t.length() - 1).trim(), k -> new ArrayList<>()).add(current);
                    continue;
                }
                int eq = t.indexOf('=');
                if (eq <= 0 || current == null) {
                    throw new IllegalStateException("stand-in: seed line " + n + " is neither [type] nor key = value: " + line);
                }
                current.put(t.substring(0, eq).trim(), t.substring(eq + 1).trim().replace("\\n", "\n"));
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in: cannot read the seed file: " + e, e);
        }
        return result;
    }
}
