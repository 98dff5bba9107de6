/*
 * Posts a high-importance roster notification. Tapping it opens NavigationDrawerActivity in a new,
 * cleared task, carrying the roster request id and date range as extras. showRosterNotification
 * builds the intent, wraps it through Commonutils, fills the shared static builder, registers the
 * channel on O and later, and posts. Title's hashCode is both the request code and the
 * notification ID, so title must not be null.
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
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;

public class RosterNotificationManager {

    Context context;
    NotificationManager notificationManager;
    /**
     * Shared by every instance; each call overwrites the builder built by the previous one.
     */
    public static NotificationCompat.Builder builder;
    /**
     * Per-instance inbox style that showRosterNotification does not attach, since it sets a
     * BigTextStyle instead.
     */
    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

    public RosterNotificationManager(Context context) {
        this.context = context;
    }

    /**
     * Does nothing below Android O. An existing channel ID keeps the importance it was created
     * with.
     */
    public void createChannel(String CHANNEL_ID, CharSequence name, NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public void showRosterNotification(String title, String message, String body, String requestid, String startdate, String enddate, Context context, String CHANNEL_ID) {


        // Unlike the other notification managers here, context is not null-checked, so callers
        // must pass a live one.
        Intent resultIntent = new Intent(context, NavigationDrawerActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        resultIntent.putExtra("isRoaster", true);
        resultIntent.putExtra("requestid", requestid);
        resultIntent.putExtra("startDate", startdate);
        resultIntent.putExtra("endDate", enddate);
        // Extras are ignored when the system matches PendingIntents, so the title-based request
        // code is what keeps two roster notifications with different titles from sharing one
        // intent.
        PendingIntent sender = Commonutils.getActivityPendingIntent(context, resultIntent, title.hashCode());

        builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.V)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.V))
                .setContentText(message)
                .setStyle(
                        new NotificationCompat.BigTextStyle().bigText(message))

                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                .setContentIntent(sender)
                .setChannelId(CHANNEL_ID)
                .setLights(Color.RED, 400, 400);

        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(notification);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        LoggerManager.getInstance().logWarning("Notification", "hashCode() value : " + title.hashCode());
        // The channel must exist before notify on O and later, or the notification is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "notification for" + CHANNEL_ID;
            createChannel(CHANNEL_ID, name, notificationManager);
        }
        // Equal titles give equal IDs, so a repeat title replaces the earlier roster notification.
        notificationManager.notify(title.hashCode(), builder.build());
    }
}
