package com.example.tjhd.project_details.construction_process.progress.constructor;

/** Beans of a task's data. */
public class task_item {

    /** A file of a form: its url (a local path before upload), type, name and size. */
    public static class FileBean {
        private String url;
        private String type;
        private String name;
        private String size;

        public FileBean(String url, String type, String name, String size) {
            this.url = url;
            this.type = type;
            this.name = name;
            this.size = size;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getSize() {
            return size;
        }
    }
}
