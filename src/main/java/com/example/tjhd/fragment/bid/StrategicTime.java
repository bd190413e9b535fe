/*
 * Turns a "yyyy-MM-dd HH:mm:ss" deadline into a short remaining-time label such as "2h5min" or
 * "45min", returns "已超时" once the deadline has passed, and returns an empty string when the text
 * cannot be parsed.
 */
package com.example.tjhd.fragment.bid;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StrategicTime {
    /**
     * Parses in the device's default time zone.
     */
    private static final SimpleDateFormat sdf =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static String getCountdown(String targetTime) {
        try {
            Date target = sdf.parse(targetTime);
            if (target == null) return "";
            long diff = target.getTime() - System.currentTimeMillis();
            if (diff <= 0) return "已超时";
            // Integer division drops seconds; for example 3,725,000 ms gives 62 minutes, so hours
            // is 1 and remainingMinutes is 2, giving "1h2min".
            long minutes = diff / (60 * 1000);
            long hours = minutes / 60;
            long remainingMinutes = minutes % 60;
            if (hours > 1) {
                return hours + "h" + remainingMinutes + "min";
            } else if (hours == 1) {
                return "1h" + remainingMinutes + "min";
            } else {
                // 如果不足1分钟，也按1分钟算（否则会显示0min）
                minutes = (minutes == 0) ? 1 : minutes;
                return minutes + "min";
            }
        } catch (ParseException e) {
            return "";
        }
    }
}
