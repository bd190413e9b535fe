package com.example.tjhd.project_details.adapter;

/** The project's tool menu (Enterprise.Project.GetMenu). */
public class WorkTableData {

    /** One menu entry with the user's right on it ("R", "RW"). */
    public static class Item {
        private final String name;
        private final String id;
        private final String auth;

        public Item(String name, String id, String auth) {
            this.name = name;
            this.id = id;
            this.auth = auth;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getAuth() {
            return auth;
        }
    }
}
