package com.example.tjhd.three_point_zero.quality_acceptance.structure;

/**
 * A row of the task quality check list: 1 a check method, 2 an attempt awaiting confirmation,
 * 3 a confirmed attempt with its title, result and the method of the attempt before. json is the
 * method or the attempt; the method list and attempt number are given for the row's screens.
 */
public class qUality_acceptance {
    private final int type;
    private final String json;
    private String title = "";
    private String result = "";
    private String name = "";
    private String check_method = "";

    public qUality_acceptance(int type, String json) {
        this.type = type;
        this.json = json;
    }

    public qUality_acceptance(int type, String json, String methods) {
        this(type, json);
    }

    public qUality_acceptance(int type, String json, String title, String result, String name, String methods, int no, String check_method) {
        this(type, json);
        this.title = title;
        this.result = result;
        this.name = name;
        this.check_method = check_method;
    }

    public int getType() {
        return type;
    }

    public String getJson() {
        return json;
    }

    public String getTitle() {
        return title;
    }

    public String getResult() {
        return result;
    }

    public String getName() {
        return name;
    }

    public String getCheck_method() {
        return check_method;
    }
}
