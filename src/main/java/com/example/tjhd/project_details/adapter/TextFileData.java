package com.example.tjhd.project_details.adapter;

import java.util.ArrayList;

/** A row of TextFileAdapter: a label with a text (types 1, 9) or with files (types 2, 10). */
public class TextFileData {
    private final int type;
    private final String title;
    private String text = "";
    private int color = 0;
    private int titleColor = 0;
    private ArrayList<String> urls = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();

    public TextFileData(int type, String title, String text) {
        this.type = type;
        this.title = title;
        this.text = text;
    }

    public TextFileData(int type, String title, String text, int color) {
        this(type, title, text);
        this.color = color;
    }

    public TextFileData(int type, String title, int titleColor, String text, int color) {
        this(type, title, text, color);
        this.titleColor = titleColor;
    }

    public TextFileData(int type, String title, ArrayList<String> urls, ArrayList<String> names) {
        this.type = type;
        this.title = title;
        this.urls = urls;
        this.names = names;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    /** A colour resource for the text, 0 for the usual one. */
    public int getColor() {
        return color;
    }

    /** A colour resource for the label, 0 for the usual one. */
    public int getTitleColor() {
        return titleColor;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    public ArrayList<String> getNames() {
        return names;
    }

    public boolean isFiles() {
        return type == 2 || type == 10;
    }
}
