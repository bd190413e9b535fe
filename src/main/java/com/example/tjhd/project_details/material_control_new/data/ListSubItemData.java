package com.example.tjhd.project_details.material_control_new.data;

/** A point (type 1) or a line (type 2) of a stage flow; state 1 after, 2 current, 3 done. */
public class ListSubItemData {
    private final int type;
    private final String name;
    private final int state;

    public ListSubItemData(int type, String name, int state) {
        this.type = type;
        this.name = name;
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }
}
