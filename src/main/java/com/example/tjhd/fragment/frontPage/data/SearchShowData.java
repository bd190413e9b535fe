/*
 * Immutable pair of name and content strings, both set only by the constructor.
 */
package com.example.tjhd.fragment.frontPage.data;

public class SearchShowData {
    String name;
    String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public SearchShowData(String name, String content) {
        this.name = name;
        this.content = content;
    }
}
