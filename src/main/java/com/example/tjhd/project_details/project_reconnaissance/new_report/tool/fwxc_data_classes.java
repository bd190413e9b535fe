package com.example.tjhd.project_details.project_reconnaissance.new_report.tool;

/** A file of a survey file item, as the file grid shows it. */
public class fwxc_data_classes {

    public static class FileBean {
        private String url;

        public FileBean(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
