/*
 * Shows system notifications for manager requests; each one opens NavigationDrawerActivity in a
 * cleared, new task. All five show methods follow one sequence: return if the context is null, set
 * PreferenceHelper flags, build into the static builder, create the channel on Android 8.0 and
 * above, then post using the title's hashCode as both id and request code. They differ only in the
 * flags they set. Each sets the pending-request flag, and four also set one flag for the request
 * kind: ad hoc cab, home address change, normal cab or office address change. None of them sets a
 * flag back to false.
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

public class ManagerPushNotifications {

        /**
         * Shared by all instances and all five show methods; each call replaces it, so it holds
         * only the last notification built.
         */
        public static NotificationCompat.Builder notificationBuilder;
        Context context;
        NotificationManager notificationManager;

        public ManagerPushNotifications(Context context) {
            this.context = context;
        }

        //create notification channel : this is required for android versions 8.0 and above
        public void createNotificationChannel(String id, CharSequence name,
                                              NotificationManager androidManager) {
            // Below Android 8.0 no channel is made, and the builder settings apply directly.
            // Calling this again with an existing id keeps the settings the user chose for that
            // channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int androidImportance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel androidChannel = new NotificationChannel(id, name, androidImportance);
                androidManager.createNotificationChannel(androidChannel);
            }
        }

        /**
         * Marks a manager request as pending and as an ad hoc cab request, then shows the
         * notification.
         */
        public void showAdhocCabNotification(String title, String body, Context context , String channelId) {

            // The flags are written before the notification is built, so they stay set even if
            // building or posting later throws.
            if(context != null){
                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
                preferenceHelper.setIsManagerPendingRequest(true);
                preferenceHelper.setIsAdhocCabRequest(true);
            }else{
                return;
            }
            //hair we are going to navigate
            Intent intent = new Intent(context, NavigationDrawerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // title must not be null. Its hashCode also becomes the notification id, so an ad hoc
            // cab and a normal cab notification with the same title replace each other.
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
            // channel's settings take precedence.
            notificationBuilder.setLights(Color.RED, 400 , 400);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(alarmSound);

            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Logs the hashCode used as the notification id, which helps trace which notification
            // replaced which.
            LoggerManager.getInstance().logWarning("Notification","hashCode() value : "+title.hashCode());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(CHANNEL_ID, "notification for" + CHANNEL_ID, notificationManager);
            }

            // Posting with an id already on screen updates that notification instead of adding a
            // new one.
            notificationManager.notify(title.hashCode(), notificationBuilder.build());
        }

        /**
         * Same sequence as showAdhocCabNotification, but the second flag marks a home address
         * change request.
         */
        public void showHomeAddressChangeNotification(String title, String body, Context context , String channelId) {

            // A null context skips the flags as well as the notification, leaving the stored
            // request state unchanged.
            if(context != null){
                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
                preferenceHelper.setIsManagerPendingRequest(true);
                preferenceHelper.setIsHomeAdressChangeRequest(true);
            }else{
                return;
            }
            //hair we are going to navigate
            Intent intent = new Intent(context, NavigationDrawerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // Shares the title-hash id scheme, so a home address change notification can replace
            // any other notification from this class that has the same title.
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
            notificationBuilder.setLights(Color.RED, 400 , 400);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(alarmSound);


            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            LoggerManager.getInstance().logWarning("Notification","hashCode() value : "+title.hashCode());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel name is "notification for" followed directly by the id with no
                // space; for example, id "mgr" gives "notification formgr".
                createNotificationChannel(CHANNEL_ID, "notification for" + CHANNEL_ID, notificationManager);
            }

            notificationManager.notify(title.hashCode(), notificationBuilder.build());
        }

        /**
         * Same sequence, but the second flag marks a normal cab request.
         */
        public void showNormalCabNotification(String title, String body, Context context , String channelId) {

            if(context != null){
                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
                preferenceHelper.setIsManagerPendingRequest(true);
                preferenceHelper.setIsNormalCabRequest(true);
            }else{
                return;
            }
            //hair we are going to navigate
            Intent intent = new Intent(context, NavigationDrawerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // The request code comes from the title, so PendingIntents built with equal titles
            // share one request code.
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
            notificationBuilder.setLights(Color.RED, 400 , 400);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(alarmSound);


            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            LoggerManager.getInstance().logWarning("Notification","hashCode() value : "+title.hashCode());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(CHANNEL_ID, "notification for" + CHANNEL_ID, notificationManager);
            }

            notificationManager.notify(title.hashCode(), notificationBuilder.build());
        }

        /**
         * Sets only the pending-request flag and no request-kind flag, unlike the other four show
         * methods.
         */
        public void showManagerPendingNotification(String title, String body, Context context , String channelId) {

            if(context != null){
                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
                preferenceHelper.setIsManagerPendingRequest(true);
            }else{
                return;
            }
            //hair we are going to navigate
            Intent intent = new Intent(context, NavigationDrawerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // title must not be null; its hashCode is used both here and for the notification id.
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
            notificationBuilder.setLights(Color.RED, 400 , 400);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(alarmSound);


            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            LoggerManager.getInstance().logWarning("Notification","hashCode() value : "+title.hashCode());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(CHANNEL_ID, "notification for" + CHANNEL_ID, notificationManager);
            }

            notificationManager.notify(title.hashCode(), notificationBuilder.build());
        }

        /**
         * Same sequence, but the second flag marks an office address change request.
         */
        public void showOfficeAddressChangeNotification(String title, String body, Context context , String channelId) {

            // The pending-request flag is set together with the office flag, matching the home
            // address change method.
            if(context != null){
                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
                preferenceHelper.setIsManagerPendingRequest(true);
                preferenceHelper.setIsOfficeAdressChangeRequest(true);
            }else{
                return;
            }
            //hair we are going to navigate
            Intent intent = new Intent(context, NavigationDrawerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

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
            notificationBuilder.setLights(Color.RED, 400 , 400);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(alarmSound);


            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            LoggerManager.getInstance().logWarning("Notification","hashCode() value : "+title.hashCode());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(CHANNEL_ID, "notification for" + CHANNEL_ID, notificationManager);
            }

            // An office and a home address change notification with the same title share this id,
            // so only the later one stays visible.
            notificationManager.notify(title.hashCode(), notificationBuilder.build());
        }
    }
