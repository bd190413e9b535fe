package com.example.tjhd.fragment.frontPage.data;

/** One filter tag of the search panel: the text shown and the id returned when it is selected. */
public class SearchData {
    private final String name;
    private final String id;

    public SearchData(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
