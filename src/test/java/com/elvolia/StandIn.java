package com.elvolia;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Reads and resets the server stand-in's state through its test-only paths. */
public class StandIn {
    public static JSONObject get(String pathAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://ios.app.example" + pathAndQuery).openConnection();
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                return new JSONObject(out.toString("UTF-8"));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void reset() {
        get("/standin/reset");
    }

    /** The unused code that UcWy/send last sent to mobile. */
    public static String code(String mobile) {
        return get("/standin/code?mobile=" + mobile).optJSONObject("data").optString("code");
    }
}
