/*
 * Shows a safety-check notification with Yes and No buttons. Each button fires a broadcast to
 * SafetyNotificationActionReceiver, carrying the trip id and the channel ID as the safety type.
 * The notification always uses ID 1002, which the receiver cancels after handling a tap, so a
 * newer safety check replaces an older one on screen. Any failure while building or posting is
 * logged and not rethrown.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;

public class SafetyCheckNotificationManager {
    Context context;
    NotificationManager notificationManager;
    /**
     * Static and shared across instances; each call replaces it.
     */
    public static NotificationCompat.Builder builder;

    public SafetyCheckNotificationManager(Context context) {
        this.context = context;
    }

    /**
     * Skipped below Android O. On later versions an existing channel keeps its first importance.
     */
    public void createChannel(String CHANNEL_ID, CharSequence name, NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public void showSafetyCheckNotification(String title, String message,
                                            Context context, String CHANNEL_ID, String tripId) {

        // Action 1: Yes
        try {
            Intent yesIntent = new Intent(context, SafetyNotificationActionReceiver.class);
            yesIntent.setAction("ACTION_YES");
            yesIntent.putExtra("tripId", tripId);
            yesIntent.putExtra("safetyType", CHANNEL_ID);
            // Request codes 0 and 1 plus different actions keep the two PendingIntents separate.
            // FLAG_UPDATE_CURRENT overwrites their extras, so the buttons of the newest
            // notification carry the newest trip id. FLAG_IMMUTABLE satisfies the mutability flag
            // that Android 12 and later require.
            PendingIntent yesPendingIntent = PendingIntent.getBroadcast(context, 0, yesIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // Action 2: No
            Intent noIntent = new Intent(context, SafetyNotificationActionReceiver.class);
            noIntent.setAction("ACTION_NO");
            noIntent.putExtra("tripId", tripId);
            noIntent.putExtra("safetyType", CHANNEL_ID);
            PendingIntent noPendingIntent = PendingIntent.getBroadcast(context, 1, noIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);



            // This notification has no content intent, so tapping the body does nothing beyond
            // auto-cancel. Only the two buttons trigger work.
            builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.V) // Notification icon
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.V))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setColor(context.getResources().getColor(R.color.l))
                    .setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                    .addAction(R.drawable.N, "Yes", yesPendingIntent)
                    .addAction(R.drawable.N, "No", noPendingIntent)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setChannelId(CHANNEL_ID);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Every channel created here is shown to the user under the same name, whatever
                // the channel ID.
                createChannel(CHANNEL_ID, "Action Channel", notificationManager);

            }

            // The fixed ID must match the cancel in SafetyNotificationActionReceiver, or a tapped
            // notification stays visible.
            notificationManager.notify(1002, builder.build());
        }catch (Exception e){
            LoggerManager.getInstance().logException(e);
        }




    }


}
