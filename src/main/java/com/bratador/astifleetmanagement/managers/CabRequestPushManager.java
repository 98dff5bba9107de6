/*
 * Posts high-importance notifications for several cab-request events, each opening
 * NavigationDrawerActivity in a fresh task when tapped. The image-capable methods share one path:
 * a tap intent, an optional image download from mediaUrl for the large icon, a NotificationCompat
 * builder, a channel registered on Android O and later, and a post whose id is the headline's hash
 * code. The variants differ only in which PreferenceHelper flag they set and which extras they put
 * on the tap intent. The reminder variant uses a fixed title and no image, and it passes its
 * arguments to the activity as extras. The builder and manager fields are overwritten on every
 * call.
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

public class CabRequestPushManager {
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    private final Context context;
    /**
     * The stored context is not what the show methods use; each of them takes its own context
     * argument.
     */
    public CabRequestPushManager(Context context){
        this.context = context;
    }

    /**
     * No-op below API 26; above it, registers or updates the channel with IMPORTANCE_HIGH. An
     * existing channel keeps its importance if recreated, because Android ignores importance
     * changes for existing channels.
     */
    public void createNotificationChannel(String channelId, CharSequence name,NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId,name, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * The plain variant: it sets no preference flag and adds no extras. A null context means
     * nothing happens; a null headlines throws, because its hashCode() keys both the pending
     * intent and the notification.
     */
    public void showCabRequestNotification(String headlines, String contentData, String mediaUrl,
                                           Context context,String channelId){
        if(context!=null){
            Intent resultIntent = new Intent(context, NavigationDrawerActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The request code equals the notification id, so pushes with equal headlines share
            // both. For example, two pushes titled "Cab assigned" leave a single notification
            // whose tap target is the later one.
            PendingIntent contentIntent = Commonutils.getActivityPendingIntent(context, resultIntent, headlines.hashCode());

            Bitmap bitmap = null;
            // Null or non-URL mediaUrl values skip the download entirely. The fetch blocks the
            // calling thread, and on the main thread Android refuses it, which lands in the catch
            // below.
            if (mediaUrl != null && Patterns.WEB_URL.matcher(mediaUrl).matches()) {
                try {
                    URL url = new URL(mediaUrl);
                    URLConnection conn = url.openConnection();
                    try (InputStream in = conn.getInputStream()) {
                        // Try-with-resources closes the stream. decodeStream yields null for
                        // undecodable bytes, so bitmap can still be null after a successful
                        // connection.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                    // Any exception is logged and swallowed; the notification still goes out with
                    // the bundled icon.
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
            // The downloaded image overrides the bundled icon only when decoding succeeded.
            if(bitmap!=null){
                notificationBuilder.setLargeIcon(bitmap);
            }
            // These light and sound settings take effect only below Android O; from O onward the
            // channel's settings decide them.
            notificationBuilder.setLights(Color.RED, 400, 400);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(alarmSound);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            LoggerManager.getInstance().logWarning("Notification","hashCode() value : "+headlines.hashCode());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later the channel is ensured right before posting, because notify on a
                // channel id that does not exist shows nothing.
                createNotificationChannel(channelId,"notification for"+channelId, notificationManager);
            }
            notificationManager.notify(headlines.hashCode(), notificationBuilder.build());
        }
    }
    /**
     * Same as showCabRequestNotification, except that the tap intent carries the boolean extra
     * "notification" set to true.
     */
    public void showCabRequestNotificationWithExtra(String headlines, String contentData, String mediaUrl,
                                           Context context,String channelId){
        if(context!=null){
            Intent resultIntent = new Intent(context, NavigationDrawerActivity.class);
            // Extras are put before the pending intent is created below, so they are part of what
            // the tap delivers.
            resultIntent.putExtra("notification",true);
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
                createNotificationChannel(channelId,"notification for"+channelId, notificationManager);
            }
            notificationManager.notify(headlines.hashCode(), notificationBuilder.build());
        }
    }
    /**
     * Same flow as the plain variant, but it first sets the show-cab-history preference flag,
     * whatever happens to the image download.
     */
    public void showCabHistoryNotification(String headlines, String contentData, String mediaUrl,
                                           Context context,String channelId){
        if(context!=null){
            PreferenceHelper.getInstance().setShowCabHistory(true);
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
                createNotificationChannel(channelId,"notification for"+channelId, notificationManager);
            }
            notificationManager.notify(headlines.hashCode(), notificationBuilder.build());
        }
    }
    /**
     * Same flow as the plain variant, but it first sets the show-cab-request preference flag
     * before building the notification.
     */
    public void showCabRequestStatusNotification(String headlines, String contentData, String mediaUrl,
                                           Context context,String channelId){
        if(context!=null){
            PreferenceHelper.getInstance().setShowCabRequest(true);
            Intent resultIntent = new Intent(context, NavigationDrawerActivity.class);
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // As in the other variants, an equal headline reuses the same request code and
            // notification id, so a later status push with the same title replaces an earlier one.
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
                createNotificationChannel(channelId,"notification for"+channelId, notificationManager);
            }
            notificationManager.notify(headlines.hashCode(), notificationBuilder.build());
        }
    }
    /**
     * Here mediaUrl is not an image address: it is passed on as the "RequestID" extra. The title
     * is always "Cab Request reminder", so headlines only supplies the request code and
     * notification id. No image is downloaded and no preference flag is set.
     */
    public void showCabRequestReminderNotification(String headlines, String contentData, String mediaUrl, Context context,
                                                   String channelId,String startDate,String endDate){
        if(context!=null){
            Intent resultIntent = new Intent(context, NavigationDrawerActivity.class);
            resultIntent.putExtra("RequestID",mediaUrl);
            resultIntent.putExtra("StartDate",startDate);
            resultIntent.putExtra("EndDate", endDate);
            // notifyType is always "calreminder", and it comes with the request id and the two
            // date strings exactly as received; any of them may be null.
            resultIntent.putExtra("notifyType", "calreminder");
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent contentIntent = Commonutils.getActivityPendingIntent(context, resultIntent, headlines.hashCode());
            //construct notification
            notificationBuilder = new NotificationCompat.Builder(
                    context, channelId)
                    .setContentTitle("Cab Request reminder")
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon( BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.notification_icon))
                    .setContentText(contentData)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(contentData))
                    .setColor(context.getResources().getColor(R.color.notification_color))
                    .setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                    .setContentIntent(contentIntent).setChannelId(channelId);
            // With no download step, the bundled icon set above is always the large icon for
            // reminders.
            notificationBuilder.setLights(Color.RED, 400, 400);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(alarmSound);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            LoggerManager.getInstance().logWarning("Notification","hashCode() value : "+headlines.hashCode());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(channelId,"notification for"+channelId,notificationManager);
            }
            // Reminders that share a headline hash replace each other, even when their RequestID
            // or dates differ.
            notificationManager.notify(headlines.hashCode(), notificationBuilder.build());
        }
    }
}
