package com.example.tjhd.project_details.construction_process.progress.constructor;

/** One row of the log details: its type, its JSON (or text) and a tag. */
public class details_constructor {
    private final int type;
    private final String json;
    private final String tag;

    public details_constructor(int type, String json) {
        this(type, json, "");
    }

    public details_constructor(int type, String json, String tag) {
        this.type = type;
        this.json = json;
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public String getJson() {
        return json;
    }

    public String getTag() {
        return tag;
    }
}
