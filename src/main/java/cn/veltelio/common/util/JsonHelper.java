package cn.veltelio.common.util;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Reads the marketing server's answers: {"code":0, ...} is a success.
 */
public class JsonHelper {
    private static final Gson gson = new Gson();

    public static boolean isSuccess(JSONObject json) {
        return json != null && json.optInt("code", -1) == 0;
    }

    public static <T> T parse(JSONObject json, Class<T> type) {
        return gson.fromJson(json.toString(), type);
    }
}
