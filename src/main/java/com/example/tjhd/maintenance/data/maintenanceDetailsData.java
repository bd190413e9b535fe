package com.example.tjhd.maintenance.data;

import org.json.JSONObject;

/** One section of the work order detail: type 1 a titled block of fields, type 2 the evaluation; jsonObject is the whole detail. */
public class maintenanceDetailsData {
    private final int type;
    private final String content;
    private final JSONObject jsonObject;

    public maintenanceDetailsData(int type, String content, JSONObject jsonObject) {
        this.type = type;
        this.content = content;
        this.jsonObject = jsonObject;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
