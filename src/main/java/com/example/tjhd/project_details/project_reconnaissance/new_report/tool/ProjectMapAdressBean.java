package com.example.tjhd.project_details.project_reconnaissance.new_report.tool;

/** The value of an address item, stored as its JSON. */
public class ProjectMapAdressBean {
    private String value;

    public void setValue(String value) {
        this.value = value;
    }
}
