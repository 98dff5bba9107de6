/*
 * Builds and posts high-importance notifications for adhoc vehicle requests, each opening a
 * request screen with the request ID attached as an extra. Both show methods follow the same
 * order: build the tap intent and its PendingIntent, fill the shared static builder, look up the
 * system NotificationManager, register the channel on API 26 and later, then post. The title's
 * hash code serves as both the notification ID and the PendingIntent request code, so a later
 * notification with the same title replaces the earlier one on screen.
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
import com.bratador.astifleetmanagement.view.activities.AdhocHistoryActivity;
import com.bratador.astifleetmanagement.view.activities.AdhocRequestDetailsActivity;

/**
 * Shows notifications about adhoc vehicle requests.
 */
public class AdhocVehiclePushNotificationManager {
    /**
     * Static, so it is shared by every instance; each show call that passes its context check
     * overwrites it, leaving the builder of the last notification this class built.
     */
    public static NotificationCompat.Builder notificationBuilder;
    Context context;
    /**
     * Re-fetched from the context passed to each show call, not from the context given to the
     * constructor.
     */
    NotificationManager notificationManager;

    public AdhocVehiclePushNotificationManager(Context context) {
        this.context = context;
    }


    /**
     * Registers the channel only on API 26 and later, where channels exist; on older versions it
     * does nothing. The show methods call it before every notify, and the platform accepts
     * re-registering an existing channel ID.
     */
    public void createChannel(String channelId, CharSequence channelName, NotificationManager mNotificationManager) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the channel object with the unique ID
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Does nothing when context is null; msg must be non-null because its hash code is taken.
     * Before building, it sets the preference flag for showing adhoc vehicle details.
     */
    public void showAdhocVehicleNotification(String msg, String msgText, String requestId, Context context, String notificationChannelId, String serviceType) {
        if (context != null) {
            PreferenceHelper.getInstance().setIsShowAdhocVehicleDetails(true);
            Intent notificationIntent;
            // A serviceType equal to "4", ignoring case, opens the history screen with the
            // spotRental extra; any other value opens the request details screen. Because &&
            // short-circuits, equalsIgnoreCase runs only when isMeaningful passes.
            if (Commonutils.isMeaningful(serviceType) && serviceType.equalsIgnoreCase("4")) {
                notificationIntent = new Intent(context, AdhocHistoryActivity.class);
                notificationIntent.putExtra("spotRental", true);
            } else
                notificationIntent = new Intent(context, AdhocRequestDetailsActivity.class);
            // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
            // makes the opened screen the only one in its task.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notificationIntent.putExtra("requestid", requestId);
            notificationIntent.putExtra("notification", true);
            // Only this method sets an action on the intent; showRequestNotification leaves it
            // unset.
            notificationIntent.setAction("showmessage");
            PendingIntent intent = Commonutils.getActivityPendingIntent(context, notificationIntent, msg.hashCode());
            notificationBuilder = new NotificationCompat.Builder(context, notificationChannelId)
                    .setContentTitle(msg)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification))
                    .setContentText(msgText)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(msgText))
                    .setColor(context.getResources().getColor(R.color.notification_color))
                    .setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                    .setContentIntent(intent).setChannelId(notificationChannelId)
                    .setLights(Color.RED, 400, 400);

            // The default notification tone is set on the builder; on API 26 and later the
            // channel's own settings govern sound instead.
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(alarmSound);

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            LoggerManager.getInstance().logWarning("Notification", "hashCode() value : " + msg.hashCode());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel display name is the ID appended directly after "notification for"
                // with no space, e.g. ID "adhoc" gives "notification foradhoc".
                CharSequence name = "notification for" + notificationChannelId;
                createChannel(notificationChannelId, name, notificationManager);
            }
            // Example: two pushes with the same title hash to one ID, so the second replaces the
            // first in the notification shade.
            notificationManager.notify(msg.hashCode(), notificationBuilder.build());
        }
    }

    /**
     * Same flow as showAdhocVehicleNotification, but it always opens the request details screen,
     * sets no intent action and leaves preferences untouched.
     */
    public void showRequestNotification(String msg, String msgText, String serviceRequestType, String requestId, Context context, String notificationChannelId) {
        if (context != null) {
            Intent notificationIntent = new Intent(context, AdhocRequestDetailsActivity.class);
            notificationIntent.putExtra("notification", true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notificationIntent.putExtra("requestid", requestId);
            PendingIntent intent = Commonutils.getActivityPendingIntent(context, notificationIntent, msg.hashCode());
            notificationBuilder = new NotificationCompat.Builder(context, notificationChannelId)
                    .setContentTitle(msg)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification))
                    .setContentText(msgText)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(msgText))
                    .setColor(context.getResources().getColor(R.color.notification_color))
                    .setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                    .setContentIntent(intent).setChannelId(notificationChannelId)
                    .setLights(Color.RED, 400, 400);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(alarmSound);

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            LoggerManager.getInstance().logWarning("Notification", "hashCode() value : " + msg.hashCode());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "notification for" + notificationChannelId;
                createChannel(notificationChannelId, name, notificationManager);
            }

            notificationManager.notify(msg.hashCode(), notificationBuilder.build());
        }
    }
}
