/*
 * Inspects the app's own task through ActivityManager.getAppTasks to detect whether a call screen
 * is shown, and hides that task from Recents. It recognises three call-screen class names. Both
 * methods act only when the app has exactly one task; with zero or several tasks they return false
 * or do nothing.
 */
package com.elsafen.voip.call;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public abstract class ActivityFlowController {
    /**
     * Returns true when the single task's base or top activity is one of the three call screens.
     * Example: base MainActivity and top CallActivity gives true.
     */
    public static boolean isCallActivityOnTop(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            // A null list, no tasks, or more than one task all give false, so with several tasks
            // even a visible call screen is not reported.
            if (appTasks == null || appTasks.size() != 1) {
                return false;
            }
            ActivityManager.AppTask appTask = appTasks.get(0);
            ComponentName topActivity = appTask.getTaskInfo().topActivity;
            ComponentName baseActivity = appTask.getTaskInfo().baseActivity;
            // Only when both components are missing does it return false here; one present
            // component is still checked.
            if (baseActivity == null && topActivity == null) {
                return false;
            }
            String topClassName = "";
            // A missing component becomes an empty string, which matches none of the names below.
            String baseClassName = baseActivity != null ? baseActivity.getClassName() : "";
            if (topActivity != null) {
                topClassName = topActivity.getClassName();
            }
            // Matching ignores case and requires the whole class name, so a subclass or renamed
            // activity is not recognised.
            if ("com.elsafen.voip.RingingActivity".equalsIgnoreCase(baseClassName) || "com.elsafen.voip.ConnectionProgressActivity".equalsIgnoreCase(baseClassName) || "com.elsafen.voip.call.CallActivity".equalsIgnoreCase(baseClassName) || "com.elsafen.voip.RingingActivity".equalsIgnoreCase(topClassName) || "com.elsafen.voip.ConnectionProgressActivity".equalsIgnoreCase(topClassName) || "com.elsafen.voip.call.CallActivity".equalsIgnoreCase(topClassName)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Marks the single task as excluded from Recents when its base activity is a call screen.
     * Other base activities leave the task untouched.
     */
    public static void excludeCallActivityFromRecents(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            // With zero or several tasks nothing is changed.
            if (appTasks != null && appTasks.size() == 1) {
                ActivityManager.AppTask appTask = appTasks.get(0);
                ComponentName componentName = appTask.getTaskInfo().baseActivity;
                // Unlike the top check, only the base activity is compared here; a call screen
                // stacked on another base activity is not excluded.
                if (componentName != null) {
                    String className = componentName.getClassName();
                    if ("com.elsafen.voip.RingingActivity".equalsIgnoreCase(className) || "com.elsafen.voip.ConnectionProgressActivity".equalsIgnoreCase(className) || "com.elsafen.voip.call.CallActivity".equalsIgnoreCase(className)) {
                        appTasks.get(0).setExcludeFromRecents(true);
                    }
                } else {
                    // A task with no base activity is also excluded from Recents.
                    appTasks.get(0).setExcludeFromRecents(true);
                }
            }
        }
    }
}
