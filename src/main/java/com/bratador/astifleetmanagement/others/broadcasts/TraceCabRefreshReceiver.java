/*
 * Turns each delivery into a "refresh_tracecab_event" broadcast, after logging that it ran in the
 * background.
 */
package com.bratador.astifleetmanagement.others.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.taldavo.library.LoggerManager;

public class TraceCabRefreshReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LoggerManager loggerManager = LoggerManager.getInstance();
        loggerManager.logWarning("background", "running in background");
        Intent in = new Intent("refresh_tracecab_event");
        // On Android 12 and later the broadcast is limited to this app's own package, so only the
        // app's own receivers get it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            in.setPackage(context.getPackageName());
        }
        context.sendBroadcast(in);
    }
}
