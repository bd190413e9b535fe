package com.example.tjhd.project_details.attendance;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date texts of the server ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss") turned into what the screens show. */
public class DateUtils {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private static Date parse(String date) {
        if (date == null || date.length() < 10) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            format.setLenient(false);
            return format.parse(date.substring(0, 10));
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(String date, String pattern) {
        Date d = parse(date);
        return d == null ? (date == null || date.equals("null") ? "" : date) : new SimpleDateFormat(pattern, Locale.ROOT).format(d);
    }

    /** "2026-10-08 09:30:00" gives "2026.10.08". */
    public static String changeYearsMoonDayT(String date) {
        return format(date, "yyyy.MM.dd");
    }

    /** "2026-10-08" gives "2026年10月08日". */
    public static String changeYearsMoonDay(String date) {
        return format(date, "yyyy年MM月dd日");
    }

    /** "2026-10-08 09:30:00" gives "2026-10-08 09:30"; other text stays. */
    public static String DeleteSeconds(String time) {
        if (time == null || time.equals("null")) {
            return "";
        }
        return time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}") ? time.substring(0, 16) : time;
    }

    /** The month of a date, "2026年10月". */
    public static String YEAR_MONTH(String date) {
        return format(date, "yyyy年MM月");
    }

    /** The day of the month without a leading zero. */
    public static String DAY_OF_MONTH(String date) {
        return format(date, "d");
    }

    public static boolean isToday(String date) {
        Date d = parse(date);
        return d != null && new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()).equals(date.substring(0, 10));
    }

    /** 1 when the first date is later, 2 when it is earlier, 0 when they are the same day (or one is not a date). */
    public static int compare_date(String first, String second) {
        Date a = parse(first);
        Date b = parse(second);
        if (a == null || b == null || a.equals(b)) {
            return 0;
        }
        return a.after(b) ? 1 : 2;
    }

    /** The weekday of a date: 日, 一, … 六; the fallback when it is not a date. */
    public static String getWeek(String date, String fallback) {
        Date d = parse(date);
        if (d == null) {
            return fallback;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
