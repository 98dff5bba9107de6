/*
 * Posts a reimbursement notification. Tapping it opens NavigationDrawerActivity in a fresh task,
 * with a flag extra that depends on whether a manager is logged in. showNotification builds the
 * intent, wraps it through Commonutils, fills the shared static builder, registers the channel on
 * Android O and later, then posts. The title's hashCode is both the PendingIntent request code and
 * the notification ID, so title must not be null.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;

public class ReimbursementTokenGenneratedNotificationManager {
    Context context;
    NotificationManager notificationManager;
    /**
     * Static, so all instances share one builder and each showNotification call replaces the
     * previous one.
     */
    public static NotificationCompat.Builder builder;

    public ReimbursementTokenGenneratedNotificationManager(Context context) {
        this.context = context;
    }

    /**
     * Channels only exist from Android O; below that this does nothing. Re-registering an existing
     * ID keeps the importance it was first created with.
     */
    public void createChannel(String CHANNEL_ID, CharSequence name, NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public void showNotification(String title, String message, String body, Context context, String CHANNEL_ID) {

        if (context != null) {
            Intent resultIntent = null;
            // Both branches target the same activity and differ only in which boolean extra key
            // they set.
            if (PreferenceHelper.getInstance().getIsManagerLoggedIn()) {
                resultIntent = new Intent(context, NavigationDrawerActivity.class);
                resultIntent.putExtra("ReimbursementManager", true);
            } else {
                resultIntent = new Intent(context, NavigationDrawerActivity.class);
                resultIntent.putExtra("Reimbursement", true);

            }
            // CLEAR_TASK with NEW_TASK starts the activity as the root of a new task and drops
            // activities already in it. NEW_TASK also lets a non-activity context launch it.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The system treats PendingIntents with equal intents and equal request codes as one
            // entry, so different titles get separate entries.
            PendingIntent sender = Commonutils.getActivityPendingIntent(context, resultIntent, title.hashCode());


            builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.V)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.V))
                    .setContentText(message)
                    .setStyle(
                            new NotificationCompat.BigTextStyle().bigText(message))
                    .setColor(context.getResources().getColor(R.color.l))
                    .setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                    .setContentIntent(sender)
                    .setChannelId(CHANNEL_ID)
                    .setLights(Color.RED, 400, 400);

            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(notification);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            LoggerManager.getInstance().logWarning("Notification", "hashCode() value : " + title.hashCode());
            // On O and later a notification posted to a channel that was never created is not
            // shown, so registration must happen before notify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "notification for" + CHANNEL_ID;
                createChannel(CHANNEL_ID, name, notificationManager);
            }
            // For example, a title of "abc" gives ID 96354 every time, so a second "abc"
            // notification replaces the first instead of stacking.
            notificationManager.notify(title.hashCode(), builder.build());
        }
    }
}
