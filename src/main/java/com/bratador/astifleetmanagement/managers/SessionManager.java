/*
 * Holds process-wide key/value pairs in one static map, created on the first get or put. Values
 * last until the process ends or are overwritten by another put.
 */
package com.bratador.astifleetmanagement.managers;

import java.util.HashMap;

public abstract class SessionManager {
    public SessionManager() {
    }
    private static HashMap sessionData;

    public static Object getSessionValue(String keyName) {
        if (sessionData == null)
            sessionData = new HashMap();
        // A missing key and a key stored with null both return null.
        if (sessionData.get(keyName) != null)
            return sessionData.get(keyName);
        else
            return null;
    }

    public static void putSessionValue(String keyName, Object value) {
        if (sessionData == null)
            sessionData = new HashMap();
        // Removing before put gives the same result as overwriting the value directly.
        if (sessionData.get(keyName) != null)
            sessionData.remove(keyName);

        sessionData.put(keyName, value);
    }
}
