/*
 * Handles a tap on a notification action by dismissing that notification and opening
 * NavigationDrawerActivity as a fresh task, with the work moved onto the main thread. The received
 * intent itself is retargeted and started, so its extras travel on to the activity. Any exception
 * is logged rather than thrown.
 */
package com.bratador.astifleetmanagement.others.broadcasts;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;

public class NotificationActionBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent intent) {
        new Handler(Looper.getMainLooper()).post(() -> handleNotificationIntent(intent, context));
    }

    private static void handleNotificationIntent(Intent intent, Context context) {
        try {
            if (intent.hasExtra("notificationId")) {
                int notificationId = intent.getIntExtra("notificationId", 0);
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // 0 is also the default when the extra is missing, so it is treated as no
                // notification to cancel.
                if (notificationId != 0) {
                    notificationManager.cancel(notificationId);
                }
            }
            intent.setClass(context, NavigationDrawerActivity.class);
            // The two flags are separate bits, so adding them equals OR-ing them; together they
            // clear any existing task and start the activity as the root of a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            LoggerManager.getInstance().logException(ex);
        }
    }
}
