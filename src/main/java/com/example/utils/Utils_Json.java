package com.example.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Null-safe reads of the server's JSON. */
public class Utils_Json {

    /** The value as text: "" when the object or key is missing, "null" for a JSON null. */
    public static String getStrVal(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return "";
        }
        return jsonObject.optString(key, "");
    }

    /** Like getStrVal, with a JSON null read as "". */
    public static String getStrValDeleteNull(JSONObject jsonObject, String key) {
        String value = getStrVal(jsonObject, key);
        return value.equals("null") ? "" : value;
    }

    /** The array under the key; an empty one when it is missing or not an array. */
    public static JSONArray getJSONArrayVal(JSONObject jsonObject, String key) {
        JSONArray array = jsonObject == null ? null : jsonObject.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    /** The "ret" code of a reply body. */
    public static String getCode_result(String body) {
        return getStrVal(parse(body), "ret");
    }

    /** The "msg" of a reply body. */
    public static String getCode_msg(String body) {
        return getStrVal(parse(body), "msg");
    }

    private static JSONObject parse(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
