/*
 * Keeps a static list of activities for later bulk closing; adding ignores null and duplicates,
 * and finishAll empties the list before finishing each activity that is not already finishing.
 */
package com.mellania.ejianli.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记下一串页面, 办完后一起关掉.
 */
public class ActivityCollector {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 关掉记下的全部页面 */
    public static void finishAll() {
        // Iterates a snapshot so the loop does not depend on changes made to the list while the
        // activities finish.
        List<Activity> copy = new ArrayList<Activity>(activities);
        activities.clear();
        for (Activity activity : copy) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
