package com.example.tjhd.project_details.project_fund_management.penalize;

import org.json.JSONObject;

/** A row of a penalty's detail: 0 a heading, 1 a section of rows, 2 the penalty, 100 the end. */
public class PenaLIze {

    private final int type;
    private final String title;
    private final JSONObject jsonObject;

    public PenaLIze(int type, String title) {
        this(type, title, null);
    }

    public PenaLIze(int type, String title, JSONObject jsonObject) {
        this.type = type;
        this.title = title;
        this.jsonObject = jsonObject;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
