/*
 * Posts a high-importance notification that opens ReplyHistoryActivity for a given request id.
 * showNotification fills the shared static builder, makes sure the channel exists on Android O and
 * later through createChannel, and posts with mKey's hash code as the notification id. A later
 * call with the same key therefore replaces the earlier notification. The constructor's stored
 * context is not read by showNotification, which uses its own context argument and does nothing
 * when that argument is null.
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
import com.bratador.astifleetmanagement.view.activities.ReplyHistoryActivity;

public class FeedbackPushNotificationManager {
    Context context;
    NotificationManager notificationManager;
    public static NotificationCompat.Builder notificationBuilder;

    public FeedbackPushNotificationManager(Context context) {
        this.context = context;
    }

    /**
     * Returns early below API 26, where channels do not exist. Creating a channel with an id that
     * already exists does not add a second channel, and the system keeps that channel's original
     * importance.
     */
    public void createChannel(String NOTIFICATION_CHANNEL_ID, CharSequence name, NotificationManager mNotificationManager) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return;
        }
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
        mNotificationManager.createNotificationChannel(mChannel);
    }

    public void showNotification(String mKey, String title, String message, String requestId, Context context, String CHANNEL_ID) {
        Intent intent = null;
        PendingIntent pendingIntent;
        Uri alarmSound;
        if (context != null) {
            intent = new Intent(context, ReplyHistoryActivity.class);
            // Together, NEW_TASK and CLEAR_TASK make a tap start the activity in a fresh task that
            // replaces whatever that task held.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("requestid", requestId);

            // The key's hash code is also the notification id, so the request code and the
            // notification it belongs to stay paired for each key.
            pendingIntent = Commonutils.getActivityPendingIntent(context, intent, mKey.hashCode());

            // mKey is the title, and the title argument becomes the body text in both the
            // collapsed and the big-text expanded form.
            notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle(mKey)
                    .setSmallIcon(R.drawable.V)
                    .setLargeIcon(BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.V))
                    .setContentText(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setColor(context.getResources().getColor(R.color.l))
                    .setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                    .setContentIntent(pendingIntent)
                    .setChannelId(CHANNEL_ID)
                    .setLights(Color.RED, 400, 400);
            // On Android O and later, the channel's settings take precedence over this sound, the
            // vibration and the lights, so these builder values matter only on older versions.
            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(alarmSound);

            notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            LoggerManager.getInstance().logInfo("Notification","hashCode() value : "+mKey.hashCode());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                createChannel(CHANNEL_ID, "notification for"+CHANNEL_ID,notificationManager);

            }
            notificationManager.notify(mKey.hashCode(), notificationBuilder.build());
        }
    }
}
