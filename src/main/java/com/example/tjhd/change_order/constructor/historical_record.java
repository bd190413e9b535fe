package com.example.tjhd.change_order.constructor;

/** A row of a history entry: type 1 a change item (json = the record, no = its number), 2 the impact. key is "after" or "before". */
public class historical_record {
    private final int type;
    private final String json;
    private final String key;
    private String no = "";

    public historical_record(int type, String json, String key) {
        this.type = type;
        this.json = json;
        this.key = key;
    }

    public historical_record(int type, String json, String key, String no) {
        this(type, json, key);
        this.no = no;
    }

    public int getType() {
        return type;
    }

    public String getJson() {
        return json;
    }

    public String getKey() {
        return key;
    }

    public String getNo() {
        return no;
    }
}
