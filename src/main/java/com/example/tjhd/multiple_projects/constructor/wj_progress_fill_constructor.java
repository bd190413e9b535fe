package com.example.tjhd.multiple_projects.constructor;

/** An attachment of a filled log: its url (or local path), tag ("http" = already uploaded) and name. */
public class wj_progress_fill_constructor {
    private final String url;
    private final String tag;
    private final String name;

    public wj_progress_fill_constructor(String url, String tag, String name) {
        this.url = url;
        this.tag = tag;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }
}
