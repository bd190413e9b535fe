package com.example.tjhd.maintenance.data;

import org.json.JSONObject;

import java.util.ArrayList;

/** One row of the flow strip: type 1 a row of nodes and connectors, type 2 the link to the next row (carrying its first node). */
public class Page1NavigationData {
    private final int type;
    private ArrayList<Page1NavigationListData> list;
    private JSONObject jsonObject;

    public Page1NavigationData(int type, ArrayList<Page1NavigationListData> list) {
        this.type = type;
        this.list = list;
    }

    public Page1NavigationData(int type, JSONObject jsonObject) {
        this.type = type;
        this.jsonObject = jsonObject;
    }

    public int getType() {
        return type;
    }

    public ArrayList<Page1NavigationListData> getList() {
        return list;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
