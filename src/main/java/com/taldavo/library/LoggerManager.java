/*
 * Keeps one shared instance along with static context, start time and flags. init builds the
 * instance once, so later calls with other arguments are ignored. getInstance calls init itself,
 * passing the static context (which starts as null) and verbose true. enableLogging sets a static
 * flag that logError checks on every call, so enableLogging works whether it runs before or after
 * init.
 */
package com.taldavo.library;

import android.content.Context;
import android.util.Log;

/**
 * Singleton logger; only error messages reach logcat, and only after logging is enabled.
 */
public class LoggerManager {
    static Context context;
    static long startTime;
    private static boolean verbose = true;
    static LoggerManager instance;
    static boolean loggingEnabled = false;

    private LoggerManager(Context c, boolean isDebug) {
        context = c;
        verbose = isDebug;
        // Static and set only while still 0, so the creation time of the first instance is the one
        // kept.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public static void enableLogging() {
        loggingEnabled = true;
    }

    public static LoggerManager getInstance() {
        if (instance == null) {
            LoggerManager.init(context, true);
        }
        return instance;
    }

    public static void init(Context c, boolean verbose) {
        if (instance == null) {
            instance = new LoggerManager(c, verbose);
        }
    }

    public void logException(Exception e) {
        reportException(e);
    }

    public void logDebug(String className, String message) {
    }

    public void logError(String className, String message) {
        if (loggingEnabled) {
            Log.e(className, message);
        }
    }

    public void logWarning(String className, String message) {
    }

    public void logInfo(String className, String message) {
    }

    public void reportException(Exception e) {
    }
}
