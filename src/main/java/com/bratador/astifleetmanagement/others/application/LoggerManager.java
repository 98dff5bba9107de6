/*
 * Routes app logging to android.util.Log behind one static switch that starts off. Nothing is
 * written until enableLogging() is called, and the switch applies to every caller at once. A
 * single instance is built lazily, either by initTrackingLogger or, on first access, with the
 * application context.
 */
package com.bratador.astifleetmanagement.others.application;

import android.content.Context;
import android.util.Log;

public class LoggerManager {
    static String TAG="LoggerManager";
    /**
     * Static, so enabling or disabling logging affects every caller at once.
     */
    static boolean isLogRequired=false;

    static long lastLogTime = 0;
    Context context;

    static LoggerManager loggerManager;

    private LoggerManager(Context context) {
        this.context = context;
        // lastLogTime is static, so only the first instance sets it and later constructions keep
        // that value.
        if(lastLogTime==0)
        {
            lastLogTime=System.currentTimeMillis();
        }
    }

    public static void enableLogging(){
        isLogRequired=true;
    }

    public static void disableLogging(){
        isLogRequired=false;
    }

    public static void initTrackingLogger(Context context) {
        if (null == loggerManager)
            loggerManager = new LoggerManager(context);
    }

    /**
     * If initTrackingLogger was never called, the instance is built with ApplicationController's
     * context.
     */
    public static LoggerManager getLoggerManager() {
        if (null == loggerManager)
            initTrackingLogger(ApplicationController.getAppContext());
        return loggerManager;
    }

    /**
     * The "" + message step turns a null message into the text "null", so Log never receives a
     * null string.
     */
    public void logDebugMessage(String TAG, String message) {
        if(isLogRequired)
        Log.d(TAG, "" + message);
    }

    public void logInfoMessage(String TAG, String message) {
        if(isLogRequired)
        Log.i(TAG, "" + message);
    }

    public void logErrorMessage(String TAG, String message) {
        if(isLogRequired)
        Log.e(TAG, "" + message);
    }

    public void logVerboseMessage(String TAG, String message) {
        if(isLogRequired)
        Log.v(TAG, "" + message);
    }

    public void logWarningMessage(String TAG, String message) {
        if(isLogRequired)
        Log.w(TAG, "" + message);

    }

    /**
     * Unlike the log methods, this ignores isLogRequired and always prints the stack trace.
     */
    public void error(Exception e) {
        e.printStackTrace();
    }
}
