package com.jalmetec.rephael.solardroid;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the app's open activities, the newest last, so that the current one or all of them can
 * be finished.
 */
public class JalmetecAppManager {
    private static final JalmetecAppManager INSTANCE = new JalmetecAppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static JalmetecAppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Finishes the current activity: the newest one still open.
     */
    public void finishActivity() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
                return;
            }
        }
    }

    public void finishAllActivity() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
