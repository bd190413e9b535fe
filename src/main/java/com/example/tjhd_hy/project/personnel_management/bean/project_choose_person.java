/*
 * Holds one chosen person's fields. They are all final and are set once by the constructor.
 */
package com.example.tjhd_hy.project.personnel_management.bean;

import org.json.JSONArray;

/** A person chosen to join a project: kind, phone, enterprise, duties, name and party type. */
public class project_choose_person {

    private final String type;
    private final String phone;
    private final String eid;
    /**
     * Stores the caller's JSONArray itself, so later changes the caller makes to that array also
     * show here.
     */
    private final JSONArray duties;
    private final String nickname;
    private final String enterprise_name;
    private final String party_type;

    public project_choose_person(String type, String phone, String eid, JSONArray duties, String nickname, String enterprise_name, String party_type) {
        this.type = type;
        this.phone = phone;
        this.eid = eid;
        this.duties = duties;
        this.nickname = nickname;
        this.enterprise_name = enterprise_name;
        this.party_type = party_type;
    }
}
