package com.example.tjhd.fragment.project;

import org.json.JSONObject;

/** One project of the project list: its row type (0 card, 1 design card), data and follow state. */
public class projectItem {

    private final int type;
    private final JSONObject jsonObject;
    private String concern;

    public projectItem(int type, JSONObject jsonObject, String concern) {
        this.type = type;
        this.jsonObject = jsonObject;
        this.concern = concern;
    }

    public int getType() {
        return type;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getConcern() {
        return concern;
    }

    public void setConcern(String concern) {
        this.concern = concern;
    }
}
