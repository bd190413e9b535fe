package com.example.tjhd.fragment.bid;

import org.json.JSONObject;

/** One section of the announcement: its kind (1 info rows, 2 score table), title and data. */
public class BidWinningData {
    private final int type;
    private final String name;
    private final JSONObject jsonObject;

    public BidWinningData(int type, String name, JSONObject jsonObject) {
        this.type = type;
        this.name = name;
        this.jsonObject = jsonObject;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
