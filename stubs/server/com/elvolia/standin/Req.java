// Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
// one HTTP request, its parameters, and the JSON answer.
package com.elvolia.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A request as the endpoints see it. The path is cut into a route key and arguments (see
 * {@link #routeKey}); GET query parameters, then application/x-www-form-urlencoded or
 * multipart/form-data body fields go into one map, later values winning (so a form body beats the
 * placeholder values some call sites put in their query strings).
 */
public final class Req {

    /** A file part of a multipart body. */
    public static final class Upload {
        public final String field;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Upload(String field, String filename, String contentType, byte[] data) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    public final String host;
    public final String path;
    /** Lower-case route key, e.g. "ucwy/login", "v2-download", "standin/code". */
    public final String key;
    /** Path segments after the key, e.g. ["1.0", "android"] for /api/v2-download/1.0/android. */
    public final List<String> args;
    /** Last value of each parameter. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Every value of each parameter, in order. */
    public final Map<String, List<String>> allParams = new LinkedHashMap<>();
    /** Multipart file parts by field name. */
    public final Map<String, List<Upload>> files = new LinkedHashMap<>();
    public final byte[] body;

    private final HttpExchange exchange;
    private boolean answered;

    Req(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        String h = exchange.getRequestHeaders().getFirst("Host");
        this.host = h == null ? "" : h;
        this.path = exchange.getRequestURI().getRawPath() == null ? "/" : exchange.getRequestURI().getRawPath();
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/", -1)) {
            segments.add(decode(s));
        }
        List<String> rest = new ArrayList<>();
        this.key = routeKey(segments, rest);
        this.args = Collections.unmodifiableList(rest);

        parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        this.body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        } else if (lower.startsWith("multipart/form-data")) {
            parseMultipart(type);
        }
    }

    /**
     * The route key of a path: empty segments and the prefixes "AppApi.php", "api" and "V2" are
     * dropped; a segment starting with "v2-" is a key by itself, otherwise the next two segments
     * are ("UcWy/login"). Keys are lower case, so "Article/x" and "article/x" meet. The segments
     * after the key (empty ones kept) are the arguments.
     */
    static String routeKey(List<String> segments, List<String> argsOut) {
        int i = 0;
        while (i < segments.size()) {
            String s = segments.get(i);
            if (s.isEmpty() || s.equalsIgnoreCase("AppApi.php") || s.equalsIgnoreCase("api")
                    || s.equalsIgnoreCase("V2")) {
                i++;
            } else {
                break;
            }
        }
        if (i >= segments.size()) {
            return "";
        }
        String first = segments.get(i).toLowerCase(Locale.ROOT);
        String key;
        if (first.startsWith("v2-") || i + 1 >= segments.size() || segments.get(i + 1).isEmpty()) {
            key = first;
            i += 1;
        } else {
            key = first + "/" + segments.get(i + 1).toLowerCase(Locale.ROOT);
            i += 2;
        }
        // A trailing slash leaves one empty segment that is not an argument.
        int end = segments.size();
        if (end > i && segments.get(end - 1).isEmpty()) {
            end--;
        }
        argsOut.addAll(segments.subList(Math.min(i, end), end));
        return key;
    }

    /** The last value of a parameter, or null. */
    public String p(String name) {
        return params.get(name);
    }

    /** The last value of a parameter, trimmed, or def when absent or blank. */
    public String p(String name, String def) {
        String v = params.get(name);
        return v == null || v.trim().isEmpty() ? def : v.trim();
    }

    /** Path argument i, or "" when there is none. */
    public String arg(int i) {
        return i < args.size() ? args.get(i) : "";
    }

    /** The values of the fields name[0], name[1] … up to the first one missing. */
    public List<String> indexed(String name) {
        List<String> out = new ArrayList<>();
        for (int i = 0; p(name + "[" + i + "]") != null; i++) {
            out.add(p(name + "[" + i + "]"));
        }
        return out;
    }

    /** Answers {"code":code,"msg":msg,"data":data}. */
    public void reply(int code, String msg, Object data) {
        replyJson(200, Json.obj("code", code, "msg", msg, "data", data));
    }

    /** Answers any JSON value with the given HTTP status (for envelopes with extra fields). */
    public void replyJson(int httpStatus, Object json) {
        send(httpStatus, "application/json; charset=utf-8", Json.write(json).getBytes(StandardCharsets.UTF_8));
    }

    /** Answers a file's bytes. */
    public void replyBytes(String contentType, byte[] out) {
        send(200, contentType, out);
    }

    private void send(int httpStatus, String contentType, byte[] out) {
        if (answered) {
            return;
        }
        answered = true;
        try {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(httpStatus, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (IOException e) {
            System.out.println("stand-in: could not answer " + path + ": " + e);
        }
    }

    public boolean answered() {
        return answered;
    }

    private void put(String name, String value) {
        params.put(name, value);
        allParams.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void parseUrlEncoded(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decodeForm(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decodeForm(pair.substring(eq + 1));
            put(name, value);
        }
    }

    private static String decodeForm(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String decode(String s) {
        // Path segments: %XX only, a '+' stays a '+'.
        return decodeForm(s.replace("+", "%2B"));
    }

    private void parseMultipart(String contentType) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            String t = part.trim();
            if (t.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = t.substring("boundary=".length());
                if (boundary.length() >= 2 && boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipCrlf(start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), dataStart);
            if (next < 0) {
                break;
            }
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, next);
            String name = null;
            String filename = null;
            String type = null;
            for (String line : headers.split("\r\n")) {
                String l = line.toLowerCase(Locale.ROOT);
                if (l.startsWith("content-disposition:")) {
                    name = headerParam(line, "name");
                    filename = headerParam(line, "filename");
                } else if (l.startsWith("content-type:")) {
                    type = line.substring("content-type:".length()).trim();
                }
            }
            if (name != null) {
                if (filename != null) {
                    files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Upload(name, filename, type, data));
                } else {
                    put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private int skipCrlf(int i) {
        if (i + 1 < body.length && body[i] == '\r' && body[i + 1] == '\n') {
            return i + 2;
        }
        return i;
    }

    private static String headerParam(String line, String param) {
        for (String piece : line.split(";")) {
            String t = piece.trim();
            int eq = t.indexOf('=');
            if (eq > 0 && t.substring(0, eq).trim().equalsIgnoreCase(param)) {
                String v = t.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
