/*
 * Posts a notification that opens NavigationDrawerActivity in a fresh task with the boolean extra
 * notification set. It can use an image downloaded from imageUrl as the large icon. The title's
 * hash code serves as both the PendingIntent request code and the notification id, so a later
 * notification with the same title replaces the earlier one. The channel is created on Android O
 * and later just before posting, and the builder is kept in a static field shared by all
 * instances.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import compat.NotificationChannelFactory;

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class PushNotificationManager {
    Context context;
    NotificationManager notificationManager;
    /**
     * Static, so each call of any instance overwrites it with its newest builder.
     */
    public static NotificationCompat.Builder builder;

    public PushNotificationManager(Context context) {
        this.context = context;
    }

    public void createChannel(String channleId, CharSequence channelName, NotificationManager notificationManager) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = NotificationChannelFactory
                    .create(channleId, channelName, NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public void showNotification(String title, String message, String imageUrl, Context context, String channelId) {
        if (context != null) {
            Intent pushNotification = new Intent(context, NavigationDrawerActivity.class);
            pushNotification.putExtra("notification", true);
            pushNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent pendingIntent = Commonutils.getActivityPendingIntent(context, pushNotification,
                    title.hashCode());

            Bitmap bitmap = null;

            // The image is fetched only when imageUrl is non-null and matches Patterns.WEB_URL.
            // The download runs on the calling thread and blocks it until the stream is read or
            // fails. Any failure is logged, and the bundled icon is used instead.
            if (imageUrl != null && Patterns.WEB_URL.matcher(imageUrl).matches()) {
                try {
                    URLConnection connection = new URL(imageUrl).openConnection();
                    // try-with-resources closes the stream, and the finally disconnects HTTP
                    // connections even when decoding throws. decodeStream returns null for data it
                    // cannot decode, which also leaves the bundled icon in place.
                    try (InputStream inputStream = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        if (connection instanceof HttpURLConnection) {
                            ((HttpURLConnection) connection).disconnect();
                        }
                    }
                } catch (Exception e) {
                    LoggerManager.getInstance().logException(e);
                    bitmap = null;
                }
            }

            // The channel id given to the constructor is replaced by setChannelId(channelId), so
            // the notification posts to the caller's channel.
            builder = new NotificationCompat.Builder(context, "PLAN_UPDATE_VIEW")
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

            // Replaces the bundled large icon set above only when a downloaded image was decoded.
            if (bitmap != null) {
                builder.setLargeIcon(bitmap);
            }

            builder.setLights(Color.RED, 400, 400);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(alarmSound);
            notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
            LoggerManager.getInstance().logWarning("Notification", "hashCode() value : " + title.hashCode());
            // On Android O and later the channel must exist before notify, so it is created on
            // each call. An existing id keeps its original importance.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.createChannel(channelId, "notification for" + channelId, notificationManager);
            }
            notificationManager.notify(title.hashCode(), builder.build());
        }
    }
}
