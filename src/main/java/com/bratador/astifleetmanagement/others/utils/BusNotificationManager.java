/*
 * Posts a high-importance "Vehicle Status" notification that opens the navigation drawer screen.
 * The single show method builds the tap PendingIntent, fills the static builder, registers a
 * channel named after the channel ID on API 26 and later, then posts under the hash code of msg.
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

/**
 * Shows vehicle status notifications.
 */
public class BusNotificationManager {
    /**
     * Static and shared across instances; each call to showVehicleStatusNotification replaces it.
     */
    public static NotificationCompat.Builder busBuilder;
    Context context;
    NotificationManager notificationManager;
    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

    public BusNotificationManager(Context context) {
        this.context = context;

    }


    /**
     * msg is never displayed: it supplies only the notification ID and the request code, while
     * msgText is the visible body. Example: two updates with the same msg but different msgText
     * replace each other. There is no null check on context, and msg must be non-null.
     */
    public void showVehicleStatusNotification(String msg, String msgText, String serviceRequestType, Context context, String notificationChannelId) {


        Intent notificationIntent = new Intent(context, NavigationDrawerActivity.class);
        notificationIntent.putExtra("notification", true);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent intent = Commonutils.getActivityPendingIntent(context, notificationIntent, msg.hashCode());
        busBuilder = new NotificationCompat.Builder(context, notificationChannelId)
                .setContentTitle("Vehicle Status")
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification))
                .setContentText(msgText)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(msgText))
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                .setContentIntent(intent).setChannelId(notificationChannelId)
                .setLights(Color.RED, 400, 400);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        busBuilder.setSound(alarmSound);
        // Fetched from the context passed to this call rather than from the constructor's context.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        LoggerManager.getInstance().logWarning("Notification", "hashCode() value : " + msg.hashCode());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "notification for" + notificationChannelId;
            createChannel(notificationChannelId, name, notificationManager);
        }
        notificationManager.notify(msg.hashCode(), busBuilder.build());
    }


    /**
     * Registers the channel only on API 26 and later; the caller invokes it before every notify,
     * and re-registering an existing ID is accepted.
     */
    public void createChannel(String channelId, CharSequence channelName, NotificationManager mNotificationManager) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the channel object with the unique ID
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

}
