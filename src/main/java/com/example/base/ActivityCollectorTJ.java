package com.example.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Keeps the open screens, so that a logout or a removed project can close them together. */
public class ActivityCollectorTJ {

    public static List<Activity> activities = new ArrayList<>();
    /** The module that the user is working in (for instance "tbsgrz", filling a log). */
    public static String useModuleId = "";
    private static Activity current;

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
        if (current == activity) {
            current = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    public static void setCurrent(Activity activity) {
        current = activity;
    }

    /** The screen on top; the given one when none is known. */
    public static Activity getActivity(Activity activity) {
        return current != null ? current : activity;
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    public static void finishAll(Context context) {
        finishAll();
    }

    /** Closes the screens of the given class; all of them when the name is empty. */
    public static void finishAll(String className) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (className.isEmpty() || activity.getClass().getName().equals(className)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}
