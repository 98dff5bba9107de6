/*
 * Handles the Yes and No buttons of the safety-check notification. It reads the trip id and safety
 * type from the broadcast and reports the answer through SafetyCheckNotificationPresentor, with
 * "1" for yes and "2" for no. It then cancels notification 1002.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratador.astifleetmanagement.presenters.SafetyCheckNotificationPresentor;

public class SafetyNotificationActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        // The trip id may arrive as a string or as an int extra
        String tripId = intent.getStringExtra("tripId");
        if (tripId == null) {
            // If neither a string nor an int extra is present, the default produces the string
            // "-1".
            tripId = intent.getIntExtra("tripId", -1) + "";
        }
        String safetyType = intent.getStringExtra("safetyType");

        SafetyCheckNotificationPresentor safetyCheckNotificationPresentor = new SafetyCheckNotificationPresentor();
        // Any action other than these two sends nothing, but the notification is still cancelled
        // below.
        if ("ACTION_YES".equals(action)) {
            safetyCheckNotificationPresentor.triggerSafetyCheck(tripId, "1",safetyType);

        } else if ("ACTION_NO".equals(action)) {
            safetyCheckNotificationPresentor.triggerSafetyCheck(tripId, "2",safetyType);


        }



        // Dismiss the notification
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Must equal the ID passed to notify in SafetyCheckNotificationManager.
            notificationManager.cancel(1002); // Must match the ID in notify() method
        }
    }
}
