/*
 * Uncaught-exception handler that decides whether a crash is sent to Crashlytics and then always
 * passes it to the handler that was the default when this one was constructed, if there was one.
 * Messages containing "ANR" are only logged. Other exceptions are recorded when isReportable
 * matches on the exception type, a keyword in the message, or the class of the top stack frame.
 */
package com.bratador.astifleetmanagement.exceptions;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Captured at construction, so creating this handler before installing it keeps the previous
     * default handler in the chain.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public MyExceptionHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * The checks run in order and the first match returns true. instanceof also matches
     * subclasses. For example, an IllegalArgumentException with the message "Permission denied for
     * file" fails the type check but passes the keyword check.
     */
    private boolean isReportable(Throwable ex) {
        // Report critical system-level errors and important security issues
        if (ex instanceof OutOfMemoryError || 
            ex instanceof StackOverflowError ||
            ex instanceof SecurityException ||
            ex instanceof NullPointerException ||
            ex instanceof IllegalStateException) {
            return true;
        }
        
        // Report errors that indicate serious app issues
        String message = ex.getMessage();
        if (message != null) {
            // Keywords are compared in lower case, so "FATAL" and "Fatal" both match.
            String lowerMessage = message.toLowerCase();
            if (lowerMessage.contains("crash") || 
                lowerMessage.contains("fatal") ||
                lowerMessage.contains("failed to connect") ||
                lowerMessage.contains("database error") ||
                lowerMessage.contains("authentication failed") ||
                lowerMessage.contains("permission denied")) {
                return true;
            }
        }
        
        // Report errors that occur in critical app components
        StackTraceElement[] stackTrace = ex.getStackTrace();
        if (stackTrace != null && stackTrace.length > 0) {
            // Only the innermost frame is examined; any class name containing "Repository" or
            // "Service" anywhere matches, whatever its package.
            String className = stackTrace[0].getClassName();
            if (className.startsWith("com.bratador.astifleetmanagement.core") ||
                className.startsWith("com.bratador.astifleetmanagement.auth") ||
                className.startsWith("com.bratador.astifleetmanagement.data") ||
                className.contains("Repository") ||
                className.contains("Service")) {
                return true;
            }
        }
        
        return false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // This check is case-sensitive, uses the raw message, and runs before isReportable, so
        // such exceptions are never recorded even if they would otherwise match.
        if (ex.getMessage() != null && ex.getMessage().contains("ANR")) {
            Log.d("Crashlytics", "Ignoring ANR error: " + ex.getMessage());
        } else if (isReportable(ex)) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        } else {
            // Log locally but don't send to Crashlytics
            Log.d("Crashlytics", "Low priority error, skipping Crashlytics: " + ex.getMessage());
        }

        // Delegation happens whether or not the exception was recorded, so the previous handler
        // still receives every uncaught exception.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
