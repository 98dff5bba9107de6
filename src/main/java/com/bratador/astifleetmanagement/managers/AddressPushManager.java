/*
 * Builds and posts high-importance system notifications for two kinds of push message, and records
 * in PreferenceHelper that each kind arrived. Both show methods take the same path: a tap intent
 * that reopens NavigationDrawerActivity as a new task, an optional large-icon image downloaded
 * from mediaUrl, a NotificationCompat builder, a channel registered on Android O and later, and a
 * post keyed by the headline's hash code. The builder and manager are kept in fields and
 * overwritten on each call. The builder field is static, so every instance shares it.
 */
package com.bratador.astifleetmanagement.managers;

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

import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class AddressPushManager {
    private Context context;
    /**
     * Shared by all instances and replaced by each show call, so it holds only the most recently
     * built notification.
     */
    public static NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;

    public AddressPushManager(Context context){
        this.context = context;
    }

    /**
     * On API 26 and above, registers a channel with IMPORTANCE_HIGH; on older versions it does
     * nothing. Android treats re-creating an existing channel id as an update rather than a
     * duplicate, so calling this before every post is harmless.
     */
    public void createNotificationChannel(String channelId,CharSequence name,NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId,name, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
    /**
     * Does nothing when context is null; headlines must be non-null because its hashCode() is used
     * both as the pending-intent request code and as the notification id. For example, two pushes
     * both titled "Pickup" share one id, so the second replaces the first in the shade.
     */
    public void showAddressNotification(String headlines, String contentData, String mediaUrl,
                                        Context context,String channelId){
        if(context!=null){
            // The flag is set as soon as context is present, whether or not the image download
            // below succeeds.
            PreferenceHelper.getInstance().setAddressNotificationReceived(true);
            Intent resultIntent = new Intent(context, NavigationDrawerActivity.class);
            // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TASK
            // drops the existing task so the drawer activity becomes its root.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent contentIntent = Commonutils.getActivityPendingIntent(context, resultIntent, headlines.hashCode());

            Bitmap bitmap = null;
            // Only strings matching Android's WEB_URL pattern are fetched; null or non-URL values
            // skip the download and keep the bundled icon.
            if (mediaUrl != null && Patterns.WEB_URL.matcher(mediaUrl).matches()) {
                // This download blocks the calling thread; if that is the main thread, Android
                // rejects the network call and the catch below leaves bitmap null.
                try {
                    URL url = new URL(mediaUrl);
                    URLConnection conn = url.openConnection();
                    try (InputStream in = conn.getInputStream()) {
                        // decodeStream returns null for data it cannot decode, which also leaves
                        // the stock icon in place.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                    // Any failure (bad URL, network, I/O) is only logged; the notification is
                    // still posted, just without the remote image.
                    LoggerManager.getInstance().logException(e);
                }
            }
            //construct notification
            notificationBuilder = new NotificationCompat.Builder(
                    context, channelId)
                    .setContentTitle(headlines)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon( BitmapFactory.decodeResource(context.getResources(),
                                    R.drawable.notification_icon))
                    .setContentText(contentData)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(contentData))
                    .setColor(context.getResources().getColor(R.color.notification_color))
                    .setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                    .setContentIntent(contentIntent).setChannelId(channelId);
            // Replaces the bundled large icon only when an image was actually decoded.
            if(bitmap!=null){
                notificationBuilder.setLargeIcon(bitmap);
            }
            // On Android O and later the channel's own settings decide lights and sound, so these
            // two settings only matter on older versions.
            notificationBuilder.setLights(Color.RED, 400, 400);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(alarmSound);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            LoggerManager.getInstance().logWarning("Notification","hashCode() value : "+headlines.hashCode());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel name is "notification for" joined directly to the id with no space.
                createNotificationChannel(channelId,"notification for"+channelId,notificationManager);
            }
            notificationManager.notify(headlines.hashCode(), notificationBuilder.build());
        }
    }
    /**
     * Identical to showAddressNotification except that it sets the cab-nearby preference flag
     * instead of the address flag.
     */
    public void showCabNearbyNotification(String headlines, String contentData, String mediaUrl,
                                        Context context,String channelId){
        if(context!=null){
            PreferenceHelper.getInstance().setCabNearbyYourNotificationPoint(true);
            Intent resultIntent = new Intent(context, NavigationDrawerActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent contentIntent = Commonutils.getActivityPendingIntent(context, resultIntent, headlines.hashCode());

            Bitmap bitmap = null;
            if (mediaUrl != null && Patterns.WEB_URL.matcher(mediaUrl).matches()) {
                try {
                    URL url = new URL(mediaUrl);
                    URLConnection conn = url.openConnection();
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                    LoggerManager.getInstance().logException(e);
                }
            }
            notificationBuilder = new NotificationCompat.Builder(
                    context, channelId)
                    .setContentTitle(headlines)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon( BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.notification_icon))
                    .setContentText(contentData)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(contentData))
                    .setColor(context.getResources().getColor(R.color.notification_color))
                    .setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                    .setContentIntent(contentIntent).setChannelId(channelId);
            if(bitmap!=null){
                notificationBuilder.setLargeIcon(bitmap);
            }
            notificationBuilder.setLights(Color.RED, 400, 400);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(alarmSound);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            LoggerManager.getInstance().logWarning("Notification","hashCode() value : "+headlines.hashCode());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(channelId,"notification for"+channelId,notificationManager);
            }
            notificationManager.notify(headlines.hashCode(), notificationBuilder.build());
        }
    }
}
