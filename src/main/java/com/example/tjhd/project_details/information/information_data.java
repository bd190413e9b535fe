package com.example.tjhd.project_details.information;

/** One row of the project information: label, value and, for the address, the location. */
public class information_data {
    private final String title;
    private final String value;
    private final String location;

    public information_data(String title, String value) {
        this(title, value, "");
    }

    public information_data(String title, String value, String location) {
        this.title = title;
        this.value = value;
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getLocation() {
        return location;
    }
}
