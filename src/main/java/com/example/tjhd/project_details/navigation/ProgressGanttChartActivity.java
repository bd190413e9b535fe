package com.example.tjhd.project_details.navigation;

import com.example.base.BaseActivity;

/** The gantt chart page; here only its router URL rule is used. */
public class ProgressGanttChartActivity extends BaseActivity {

    /**
     * Turns a gantt router address ("…/#/ganttApp/…") into the one to load: the route after "#"
     * on the gantt host, read from the setting "tjhd.gantt_url".
     */
    public static String parseRouter(String url) {
        int hash = url.indexOf('#');
        if (hash < 0) {
            return url;
        }
        String host = System.getProperty("tjhd.gantt_url", "https://gantt.example/");
        return (host.endsWith("/") ? host : host + "/") + url.substring(hash);
    }
}
