/*
 * Shows a high-importance notification for a manager change push; tapping it opens
 * NavigationDrawerActivity in a cleared, new task. showNotification first records in
 * PreferenceHelper that such a notification arrived. It then builds the notification into the
 * shared static builder, creates the channel on Android 8.0 and above, and posts the notification.
 * The title's hashCode is both the PendingIntent request code and the notification id, so a
 * repeated title replaces the earlier notification instead of adding another.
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

/**
 * This class is to handle the notification when we get Manager change Notification
 */
public class ManagerChangePushNotificationManager {

    /**
     * Static, so each showNotification call from any instance overwrites it; it holds only the
     * most recent notification's builder.
     */
    public static NotificationCompat.Builder notificationBuilder;
    Context context;
    NotificationManager notificationManager;

    public ManagerChangePushNotificationManager(Context context) {
        this.context = context;
    }

    //create notification channel : this is required for android versions 8.0 and above
    public void createNotificationChannel(String id, CharSequence name,
                                          NotificationManager androidManager) {
        // Below Android 8.0 this does nothing, and the builder's sound, lights and vibration
        // defaults apply directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int androidImportance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel androidChannel = new NotificationChannel(id, name, androidImportance);
            androidManager.createNotificationChannel(androidChannel);
        }
    }

    /**
     * A null context returns before the preference flag is set, so nothing is recorded and nothing
     * is shown.
     */
    public void showNotification(String title, String body, Context context , String channelId) {

        if(context != null){
            PreferenceHelper.getInstance().setManagerChangeNotificationReceived(true);
        }else{
            return;
        }
        //hair we are going to navigate
        Intent intent = new Intent(context, NavigationDrawerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // title must not be null, since its hashCode is taken here and again for the notification
        // id.
        PendingIntent pIntent = Commonutils.getActivityPendingIntent(context, intent, title.hashCode());
        String CHANNEL_ID = channelId;// The id of the channel.
        notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setSmallIcon(R.drawable.ic_notification)//icon shown in the notification bar
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_notification))//large icon of the notification
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setColor(context.getResources().getColor(R.color.notification_color))
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                .setContentIntent(pIntent)
                .setChannelId(CHANNEL_ID);
        // The light blinks red for 400 ms on and 400 ms off. On Android 8.0 and above, the
        // channel's settings take precedence over these builder settings.
        notificationBuilder.setLights(Color.RED, 400 , 400);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder.setSound(alarmSound);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        LoggerManager.getInstance().logWarning("Notification","hashCode() value : "+title.hashCode());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset the settings the user
            // chose for it, so this is harmless on every notification.
            createNotificationChannel(CHANNEL_ID, "notification for" + CHANNEL_ID, notificationManager);
        }

        // Uses the same id as the PendingIntent request code. For example, two pushes titled alike
        // leave only the newer notification on screen.
        notificationManager.notify(title.hashCode(), notificationBuilder.build());
    }

}
