/*
 * Turns a Retrofit response into a JSON string for callers. A successful body is passed through
 * raw, and every other outcome is wrapped as {"ret":...,"msg":...}. getBodyString first checks the
 * server's minimum app version header; if the installed app is older, it starts the version check
 * and returns ret 201 without reading the body. getBodyStringNoVersion uses the same status
 * handling without that gate.
 */
package com.example.tjhd.api;

import com.example.tjhd.version.CheckVersion;
import com.example.tjhd.version.VersionUtils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class responseCode {


    public static String getBodyString(retrofit2.Response<ResponseBody> response) {
        String headerVersion = response.headers().get("X-Android-Min-Version");
        if(VersionUtils.isLocalVersionLess(headerVersion)){
            new CheckVersion().postCheckVersion();
            // This answer is built before the status code is checked, so even a 200 response is
            // reported here as 201.
            return new Gson().toJson(new jsonData("201","请先升级APP"));
        }
        String body;
        int code = response.code();
        if (code == 200) {
            if (response.body() != null) {
                try {
                    // string() consumes the body stream, so the raw body can be read only once per
                    // response.
                    body = response.body().string();
                    return body;
                } catch (IOException e) {
                    // 读取失败时返回状态码
                }
            }
            // A 200 with no body, or with a body that fails to read, becomes
            // {"ret":"200","msg":"200"}.
            return new Gson().toJson(new jsonData(code + "", code + ""));
        } else if (code == 401) {
            // A 401 maps to ret 10101, with the server's error_description as msg; msg is empty
            // when the error body is missing, unreadable or lacks that key.
            String msg = "";
            try {
                if (response.errorBody() != null) {
                    body = response.errorBody().string();
                } else {
                    body = "";
                }
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(body);
                    msg  = jsonData.getString("error_description");
                } catch (JSONException e) {
                    // 解析失败时返回空消息
                }
            } catch (IOException e) {
                // 读取失败时返回空消息
            }

            return new Gson().toJson(new jsonData("10101", msg));

        } else {
            // Any other status uses the code for both fields; for example, a 404 gives
            // {"ret":"404","msg":"404"}.
            return new Gson().toJson(new jsonData(code + "", code + ""));
        }
    }


    /**
     * Uses the same mapping as getBodyString but skips the version header, so it never triggers
     * the upgrade flow.
     */
    public static String getBodyStringNoVersion(retrofit2.Response<ResponseBody> response) {
        String body;
        int code = response.code();
        if (code == 200) {
            if (response.body() != null) {
                try {
                    body = response.body().string();
                    return body;
                } catch (IOException e) {
                    // 读取失败时返回状态码
                }
            }
            return new Gson().toJson(new jsonData(code + "", code + ""));
        } else if (code == 401) {
            String msg = "";
            try {
                if (response.errorBody() != null) {
                    body = response.errorBody().string();
                } else {
                    body = "";
                }
                JSONObject jsonData;
                try {
                    jsonData = new JSONObject(body);
                    msg = jsonData.getString("error_description");
                } catch (JSONException e) {
                    // 解析失败时返回空消息
                }
            } catch (IOException e) {
                // 读取失败时返回空消息
            }

            return new Gson().toJson(new jsonData("10101", msg));

        } else {
            return new Gson().toJson(new jsonData(code + "", code + ""));
        }
    }

    /**
     * Gson serializes these field names directly, so ret and msg are the keys callers read, and
     * renaming the fields changes the JSON.
     */
    static class  jsonData{
        String ret;
        String msg;
        public jsonData(String code,String data){
            this.ret = code;
            this.msg = data;
        }
    }
}
