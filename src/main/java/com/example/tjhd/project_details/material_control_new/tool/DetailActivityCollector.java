/*
 * Holds a static list of activities that callers add and remove, so that finishAll can close each
 * one still open and then empty the list.
 */
package com.example.tjhd.project_details.material_control_new.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The screens of a chain that close together once it is done. */
public class DetailActivityCollector {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        // Loops over a copy so that removals during the loop do not disturb the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
