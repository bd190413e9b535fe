package com.example.tjhd.change_order.constructor;

import org.json.JSONObject;

/** One row of the change-order detail list; the type picks the row layout (see ChangeDetailsAdapter). */
public class Look_change {
    private final int type;
    private String tag = "";
    private String json = "";
    private JSONObject jsonObject;
    private JSONObject jsonObject1;
    private int which;
    private String revocation = "";
    private String created_at = "";
    private int whichApprove_status;
    private String beforeTime = "";
    private String cost_type = "";

    /** A titled row (warning, title, order info, impact, decision): tag is the text, json the data. */
    public Look_change(int type, String tag, String json) {
        this.type = type;
        this.tag = tag;
        this.json = json;
    }

    /** A change item: jsonObject1 carries the order's rate, rate2 and cost_type. */
    public Look_change(int type, String tag, String json, JSONObject jsonObject1) {
        this(type, tag, json);
        this.jsonObject1 = jsonObject1;
    }

    /** A history entry: beforeTime is when the adjusted version was made. */
    public Look_change(int type, String tag, String json, String beforeTime, String cost_type) {
        this(type, tag, json);
        this.beforeTime = beforeTime;
        this.cost_type = cost_type;
    }

    /** A flow node: which 1 first, 2 last; whichApprove_status 1 for the node being handled now. */
    public Look_change(int type, JSONObject jsonObject, int which, String revocation, String created_at, int whichApprove_status) {
        this.type = type;
        this.jsonObject = jsonObject;
        this.which = which;
        this.revocation = revocation;
        this.created_at = created_at;
        this.whichApprove_status = whichApprove_status;
    }

    public int getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public String getJson() {
        return json;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public JSONObject getJsonObject1() {
        return jsonObject1;
    }

    public int getWhich() {
        return which;
    }

    public String getRevocation() {
        return revocation;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getWhichApprove_status() {
        return whichApprove_status;
    }

    public String getBeforeTime() {
        return beforeTime;
    }

    public String getCost_type() {
        return cost_type;
    }
}
