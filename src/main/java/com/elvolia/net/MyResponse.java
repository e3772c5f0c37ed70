/*
 * Turns an OkHttp reply or a raw JSON string into a code, message and data read from a JSON
 * envelope with "code", "msg" and "data" keys; any non-200 HTTP status or parse failure becomes
 * code 500 with a fixed failure message. Callers test isSuccess, then build one entity or a list
 * through reflection, using the target class's constructor that takes a JSONObject.
 */
package com.elvolia.net;

import com.elvolia.common.MyLog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyResponse {
    public static final int CODE_FAILED = 500;
    public static final int CODE_SUCCESS = 200;
    /**
     * The shared Error instance holds no response, JSON or data, so its getters for those return
     * null; MyCallback passes it on every transport failure.
     */
    public static final MyResponse Error = new MyResponse(CODE_FAILED, "请求失败 请重试");
    public static final MyResponse SUCCESS = new MyResponse(CODE_SUCCESS, "请求成功");
    private Object data;
    private int code;
    private String message;
    private Response response;
    private JSONObject responseJson;

    public MyResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public MyResponse(Response response) {
        this.response = response;
        // A non-200 status closes the body unread, so responseJson and data stay null.
        if (response.code() != 200) {
            this.code = CODE_FAILED;
            this.message = "请求失败 请重试";
            MyLog.info(String.format("%1$d : %2$s", response.code(), response.message()));
            if (response.body() != null) {
                response.body().close();
            }
        } else {
            try {
                this.responseJson = new JSONObject(new String(response.body().bytes(), "UTF-8"));
                // A missing or non-numeric "code" falls back to 500, so isSuccess is false; an
                // absent "msg" gives "" and an absent "data" leaves data null.
                this.code = this.responseJson.optInt("code", CODE_FAILED);
                this.message = this.responseJson.optString("msg");
                this.data = this.responseJson.opt("data");
                MyLog.info(this.responseJson);
            } catch (Exception e) {
                this.code = CODE_FAILED;
                this.message = "请求失败 请重试";
                MyLog.printStackTrace(e);
            }
        }
    }

    public MyResponse(String response) {
        try {
            this.responseJson = new JSONObject(response);
            this.code = this.responseJson.optInt("code", CODE_FAILED);
            this.message = this.responseJson.optString("msg");
            this.data = this.responseJson.opt("data");
            MyLog.info(this.responseJson);
        } catch (Exception e) {
            this.code = CODE_FAILED;
            this.message = "请求失败 请重试";
            MyLog.printStackTrace(e);
        }
    }

    public boolean isSuccess() {
        return this.code == CODE_SUCCESS;
    }

    /**
     * Returns null unless data is a JSON object and cls has a constructor taking one that runs
     * without throwing; a JSON array here also gives null.
     */
    public <T> T dataToEntity(Class<T> cls) {
        if (this.data == null || !(this.data instanceof JSONObject)) {
            return null;
        }
        try {
            return cls.getDeclaredConstructor(JSONObject.class).newInstance(this.data);
        } catch (Exception e) {
            MyLog.printStackTrace(e);
            return null;
        }
    }

    /**
     * All or nothing: data [{..},{..}] gives a two-element list, but one non-object element or one
     * failed construction returns null; getConstructor finds only a public constructor.
     */
    public <T> List<T> dataToEntityList(Class<T> cls) {
        if (this.data == null) {
            return null;
        }
        if (this.data instanceof JSONArray) {
            List<T> list = new ArrayList<>();
            try {
                JSONArray array = (JSONArray) this.data;
                Constructor<T> constructor = cls.getConstructor(JSONObject.class);
                for (int i = 0; i < array.length(); i++) {
                    list.add(constructor.newInstance(array.getJSONObject(i)));
                }
                return list;
            } catch (Exception e) {
                MyLog.printStackTrace(e);
            }
        }
        return null;
    }

    public JSONObject getResponseJson() {
        return this.responseJson;
    }

    public Response getResponse() {
        return this.response;
    }

    public Object getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }
}
