package com.example.tjhd.maintenance.data;

import org.json.JSONObject;

/** One item of a flow row: type 1 a node, type 2 the connector before the node it carries; flow is "short_flow" or "full_flow" ("" for padding). */
public class Page1NavigationListData {
    private final int type;
    private final JSONObject jsonObject;
    private final String flow;

    public Page1NavigationListData(int type, JSONObject jsonObject, String flow) {
        this.type = type;
        this.jsonObject = jsonObject;
        this.flow = flow;
    }

    public int getType() {
        return type;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getFlow() {
        return flow;
    }
}
