/*
 * Reports whether an object is a ForegroundServiceStartNotAllowedException, an API 31 type.
 */
package com.elsafen.voip.call;

import android.app.ForegroundServiceStartNotAllowedException;

public abstract class ServiceStartExceptionCheck {
    public static boolean isForegroundServiceStartNotAllowed(Object exception) {
        // Taking Object lets callers pass any caught throwable; null gives false.
        return exception instanceof ForegroundServiceStartNotAllowedException;
    }
}
