package com.example.tjhd.my_activity.activity.event;

/** EventBus event: the project list is to be loaded again. */
public class refreshProjectList {
    private final String message;

    public refreshProjectList(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
