package com.example.tjhd.project_details.construction_process.progress.SQLite;

/** A saved draft of a log form; json is null when there is none. */
public class progressInfo {
    private final String json;

    public progressInfo(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
