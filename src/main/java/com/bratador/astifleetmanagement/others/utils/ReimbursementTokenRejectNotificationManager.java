/*
 * Builds and posts two kinds of high-importance notifications. showPushNotification opens either
 * the manager reimbursement screen (message id "4") or the ad hoc request details screen with the
 * request id. showReimbursementNotify opens the navigation drawer with a flag chosen by whether a
 * manager is logged in. Both follow the same steps: pick an intent, wrap it in a pending intent
 * keyed by the title's hash, build with the shared builder, make sure the channel exists on
 * Android O and later, then notify.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.app.Notification;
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

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.LoggerManager;
import com.bratador.astifleetmanagement.view.activities.AdhocRequestDetailsActivity;
import com.bratador.astifleetmanagement.view.activities.ManagerReimbursementActivity;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;

public class ReimbursementTokenRejectNotificationManager {

    /**
     * Shared by every instance and replaced on each call, so it holds the builder of the most
     * recently posted notification.
     */
    public static NotificationCompat.Builder PUSH_NOTIFICATION;
    Context context;

    public ReimbursementTokenRejectNotificationManager(Context context) {
        this.context = context;
    }

    NotificationManager mNotificationManager;

    public void showPushNotification(String title, String msg, String requestId, Context context, String NOTIFICATIONCHANNELID, String msgId) {
        if (context != null) {

            // Set for every push, whichever screen the notification opens.
            PreferenceHelper.getInstance().setIsShowAdhocVehicleDetails(true);
            Intent notificationIntent;
            // Any msgId other than "4" opens the ad hoc details screen.
            if (Commonutils.isMeaningful(msgId) && msgId.equalsIgnoreCase("4")) {
                notificationIntent = new Intent(context, ManagerReimbursementActivity.class);
                notificationIntent.putExtra("spotRental", true);

            } else {
                notificationIntent = new Intent(context, AdhocRequestDetailsActivity.class);
            }
            // NEW_TASK together with CLEAR_TASK starts the target in a fresh task, replacing the
            // app's existing back stack.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notificationIntent.putExtra("requestid", requestId);
            notificationIntent.putExtra("notification", true);
            notificationIntent.setAction("showmessage");

            // The title's hash is passed as the request code here and is also the notification id
            // below, so a second notification with the same title replaces the first on screen.
            PendingIntent intent = Commonutils.getActivityPendingIntent(context,
                    notificationIntent, title.hashCode());


            // Vibration and lights come from the defaults, and the red light blinks 400 ms on and
            // 400 ms off. Auto-cancel removes the notification when it is tapped, and the sound
            // set just after is the device's default notification tone.
            PUSH_NOTIFICATION = new NotificationCompat.Builder(context, NOTIFICATIONCHANNELID)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setContentText(msg)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setColor(context.getResources().getColor(R.color.lightgray))
                    .setAutoCancel(true).setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setContentIntent(intent)
                    .setChannelId(NOTIFICATIONCHANNELID)
                    .setLights(Color.RED, 400, 400);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            PUSH_NOTIFICATION.setSound(soundUri);

            mNotificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);

            LoggerManager.getLoggerManager().logInfoMessage("Notification", "hashCode() value : " + title.hashCode());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android O and later a notification on a channel that does not exist is not
                // shown, so the channel is created before notify; creating an existing id again
                // keeps its importance.
                createNotificationChannel(NOTIFICATIONCHANNELID, "notification for" + NOTIFICATIONCHANNELID, mNotificationManager);
            }
            mNotificationManager.notify(title.hashCode(), PUSH_NOTIFICATION.build());
        }
    }

    /**
     * Same build-and-post steps as showPushNotification, but it always targets the navigation
     * drawer and puts no request id in the intent.
     */
    public void showReimbursementNotify(String title, String msg, String requestId, Context context, String NOTIFICATIONCHANNELID) {
        if (context != null) {
            Intent notificationIntent;
            // managers and employees open different reimbursement screens
            if (PreferenceHelper.getInstance().getIsManagerLoggedIn()) {
                notificationIntent = new Intent(context, NavigationDrawerActivity.class);
                // The two branches differ only in the extra key they set.
                notificationIntent.putExtra("ReimbursementManager", true);
            } else {
                notificationIntent = new Intent(context, NavigationDrawerActivity.class);
                notificationIntent.putExtra("Reimbursement", true);
            }

            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent intent = Commonutils.getActivityPendingIntent(context,
                    notificationIntent, title.hashCode());

            PUSH_NOTIFICATION = new NotificationCompat.Builder(context, NOTIFICATIONCHANNELID)
                    .setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                    .setContentText(msg)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                    .setColor(context.getResources().getColor(R.color.lightgray))
                    .setAutoCancel(true).setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setContentIntent(intent)
                    .setChannelId(NOTIFICATIONCHANNELID)
                    .setLights(Color.RED, 400, 400);

            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            PUSH_NOTIFICATION.setSound(soundUri);

            mNotificationManager = (NotificationManager) context.getSystemService(
                    Context.NOTIFICATION_SERVICE);

            LoggerManager.getLoggerManager().logInfoMessage("Notification", "hashCode() value : " + title.hashCode());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(NOTIFICATIONCHANNELID, "notification for" + NOTIFICATIONCHANNELID, mNotificationManager);
            }
            mNotificationManager.notify(title.hashCode(), PUSH_NOTIFICATION.build());
        }
    }


    /**
     * Creates a high-importance channel with the given id and name. Its own version check means a
     * direct call on an older version does nothing.
     */
    public void createNotificationChannel(String id, CharSequence name, NotificationManager mNotificationManager) {

        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.O) {

            NotificationChannel channel;

            channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);

            mNotificationManager.createNotificationChannel(channel);
        }
    }

}
