/*
 * Builds and posts a high-importance notification that opens NavigationDrawerActivity in a fresh
 * task. The title's hash code serves as both the notification id and the PendingIntent request
 * code. showNotification also records in PreferenceHelper that an office-location-change
 * notification arrived; showNotificationWithExtra instead marks the launch intent with a
 * notification extra. Each call creates the channel on Android O and later just before posting, so
 * callers need not create it first, and the last builder is kept in a static field shared by all
 * instances.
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

import compat.NotificationChannelFactory;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;

public class OfficeLocationChangePushNotificationManager {
    Context context;
    NotificationManager notificationManager;
    /**
     * Static, so every show call of any instance overwrites it, and it holds only the most
     * recently built notification.
     */
    public static NotificationCompat.Builder builder;

    public OfficeLocationChangePushNotificationManager(Context context) {
        this.context = context;
    }

    /**
     * Does nothing below Android O. On O and later, registering a channel id that already exists
     * does not change its importance, so IMPORTANCE_HIGH applies only the first time an id is
     * registered.
     */
    public void createChannel(String channleId, CharSequence channelName, NotificationManager notificationManager) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = NotificationChannelFactory
                    .create(channleId, channelName, NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public void showNotification(String title, String message, Context context, String channelId) {
        if (context != null) {
            // The flag is set before anything is built, so it stays recorded even if building or
            // posting the notification throws.
            PreferenceHelper.getInstance().setOfficeLocationChangeNotificationReceived(true);
            Intent pushNotification = new Intent(context, NavigationDrawerActivity.class);
            // NEW_TASK together with CLEAR_TASK clears the app's existing task before the activity
            // starts, so a tap always lands on a new NavigationDrawerActivity.
            pushNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // The title hash is the request code here and the notification id at notify. For
            // example, two posts with the same title share one id, so the second replaces the
            // first, while different titles appear side by side. The hash may be negative, and
            // both calls accept that.
            PendingIntent pendingIntent = Commonutils.getActivityPendingIntent(context, pushNotification,
                    title.hashCode());
            // The same channelId goes to both the constructor and setChannelId, so the
            // notification posts to the caller's channel.
            builder = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.notificationIcon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.notificationIcon))
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setColor(context.getResources().getColor(R.color.notificationColor))
                    .setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                    .setContentIntent(pendingIntent).setChannelId(channelId);
            builder.setLights(Color.RED, 400, 400);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(alarmSound);
            // The manager is looked up again on each call and stored in the field.
            notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            LoggerManager.getInstance().logWarning("Notification", "hashCode() value : " + title.hashCode());
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.createChannel(channelId, "notification for" + channelId, notificationManager);
            }
            notificationManager.notify(title.hashCode(), builder.build());
        }
    }

    /**
     * Same as showNotification, except that it does not set the preference flag and adds the
     * boolean extra notification = true for the opened activity to read. Because the id is also
     * the title hash, it replaces any notification with the same title that showNotification
     * posted.
     */
    public void showNotificationWithExtra(String title, String message, Context context, String channelId) {
        if (context != null) {

            Intent pushNotification = new Intent(context, NavigationDrawerActivity.class);
            pushNotification.putExtra("notification", true);
            pushNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent pendingIntent = Commonutils.getActivityPendingIntent(context, pushNotification,
                    title.hashCode());
            builder = new NotificationCompat.Builder(context, channelId)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.notificationIcon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.notificationIcon))
                    .setContentText(message)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setColor(context.getResources().getColor(R.color.notificationColor))
                    .setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                    .setContentIntent(pendingIntent).setChannelId(channelId);
            builder.setLights(Color.RED, 400, 400);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(alarmSound);
            notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            LoggerManager.getInstance().logWarning("Notification", "hashCode() value : " + title.hashCode());
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.createChannel(channelId, "notification for" + channelId, notificationManager);
            }
            notificationManager.notify(title.hashCode(), builder.build());
        }
    }
}
