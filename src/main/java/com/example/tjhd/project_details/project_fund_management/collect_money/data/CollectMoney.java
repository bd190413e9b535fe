package com.example.tjhd.project_details.project_fund_management.collect_money.data;

import org.json.JSONObject;

/**
 * A row of a finance record's detail: 0 a heading, 1 a section (the record's data), 2 a flow step
 * (title TOP, BOTTOM or "", its index), 100 the end.
 */
public class CollectMoney {

    private final int type;
    private final String title;
    private final JSONObject jsonObject;
    private final int index;

    public CollectMoney(int type, String title) {
        this(type, title, null, 0);
    }

    public CollectMoney(int type, String title, JSONObject jsonObject) {
        this(type, title, jsonObject, 0);
    }

    public CollectMoney(int type, String title, JSONObject jsonObject, int index) {
        this.type = type;
        this.title = title;
        this.jsonObject = jsonObject;
        this.index = index;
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

    public int getIndex() {
        return index;
    }
}
