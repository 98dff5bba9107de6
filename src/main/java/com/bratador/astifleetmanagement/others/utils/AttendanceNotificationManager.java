/*
 * Posts attendance notifications, each opening the navigation drawer screen: an OTP message with
 * an optional downloaded picture, a boarded or left-the-cab status, and a trip-rating prompt. Each
 * method builds its tap PendingIntent, fills one of two static builders, registers a
 * high-importance channel named "Attendance" on API 26 and later, then posts. The boarding method
 * also updates preferences and informs the application controller of the new boarding state before
 * posting. OTP and boarding notifications use the message's hash code as their ID, while the
 * rating prompt uses a fixed ID.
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
import androidx.core.content.ContextCompat;

import com.elsafen.voip.call.CallNoOpHelper;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.view.activities.NavigationDrawerActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Shows attendance related notifications (OTP, boarding status, trip rating).
 */
public class AttendanceNotificationManager {

    /**
     * Display name given to every channel this class registers, whatever channel ID is passed.
     */
    String channelName = "Attendance";
    /**
     * Static and overwritten by both showOtpNotification and showBoardingNotification, so it holds
     * whichever of the two built last.
     */
    public static NotificationCompat.Builder attendanceBuilder;
    /**
     * Static builder of the most recently built trip-rating notification.
     */
    public static NotificationCompat.Builder ratingBuilder;
    Context context;
    NotificationManager notificationManager;
    /**
     * Assigned from PreferenceHelper.getInstance() at the start of the boarding and rating
     * methods; null until one of them runs.
     */
    private PreferenceHelper preferenceHelper;

    public AttendanceNotificationManager(Context context) {
        this.context = context;
    }


    /**
     * NotificationChannel exists only from API 26, so callers must invoke this only on that level
     * or later, as each caller here does.
     */
    public void createChannel(String channelId, NotificationManager mNotificationManager) {
        CallNoOpHelper.noop();
        CharSequence name = channelName;
        NotificationChannel mChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
        mNotificationManager.createNotificationChannel(mChannel);
    }

    /*this method is used to show notification when any attendance message comes in the body section
     * & frontend shows that message in proper way.*/
    public void showOtpNotification(String msg, String msgText, String imageUrl, Context context, String notificationChannelId) {
        // Does nothing when context is null; msg must be non-null because its hash code is used
        // for the request code and the ID.
        if (context != null) {
            Intent notificationIntent = new Intent(context, NavigationDrawerActivity.class);
            notificationIntent.putExtra("notification", true);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent intent = Commonutils.getActivityPendingIntent(context, notificationIntent, msg.hashCode());
            Bitmap bitmap = null;

            // The picture is fetched only when imageUrl matches the platform's web URL pattern; a
            // null or non-matching value leaves bitmap null, and the default icon stays.
            if (imageUrl != null && Patterns.WEB_URL.matcher(imageUrl).matches()) {
                // The download runs on the calling thread and blocks until the stream is decoded
                // or fails.
                try {
                    URL url = new URL(imageUrl);
                    URLConnection connection = url.openConnection();
                    // try-with-resources closes the stream, then the finally block disconnects
                    // HTTP connections; data that decodeStream cannot decode leaves bitmap null.
                    try (InputStream input = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(input);
                    } finally {
                        if (connection instanceof HttpURLConnection) {
                            ((HttpURLConnection) connection).disconnect();
                        }
                    }
                } catch (Exception e) {
                    // Failures are logged and swallowed, so the notification is still posted
                    // without the picture.
                    LoggerManager.getInstance().logException(e);
                }
            }

            // The title is fixed, and the body joins msg and msgText with one space, e.g. msg
            // "1234" and msgText "is your OTP" give "1234 is your OTP".
            attendanceBuilder = new NotificationCompat.Builder(context, notificationChannelId)
                    .setContentTitle("OTP Received")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification))
                    .setContentText(msg + " " + msgText)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(msg + " " + msgText))
                    .setColor(ContextCompat.getColor(context, R.color.notification_color))
                    .setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                    .setContentIntent(intent).setChannelId(notificationChannelId);

            // The downloaded picture replaces the default large icon set above.
            if (bitmap != null) {
                attendanceBuilder.setLargeIcon(bitmap);
            }

            attendanceBuilder.setLights(Color.RED, 400, 400);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            attendanceBuilder.setSound(alarmSound);
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            LoggerManager.getInstance().logWarning("Notification", "hashCode() value : " + msg.hashCode());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(notificationChannelId, notificationManager);
            }
            notificationManager.notify(msg.hashCode(), attendanceBuilder.build());
        }
    }
    /*This method is used to show notification when employee boards or unboards from the cab
     * & it handles NavigationDrawerActivity on click of that notification.*/
    public void showBoardingNotification(String msg, Context context, String notificationChannelId) {
        // Unlike showOtpNotification, this method has no null check on context, and msg must be
        // non-null.
        preferenceHelper = PreferenceHelper.getInstance();
        Intent notificationIntent = new Intent(context, NavigationDrawerActivity.class);
        notificationIntent.putExtra("notification", true);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent intent = Commonutils.getActivityPendingIntent(context, notificationIntent, msg.hashCode());

        attendanceBuilder = new NotificationCompat.Builder(context, notificationChannelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification))
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                .setContentIntent(intent).setChannelId(notificationChannelId);
        // Clears the already-showed boarding status flag on every call, whatever msg is.
        preferenceHelper.setIsAlreadyShowedBoardingStatus(false);
        // Listeners receive true only for "BOARD" in any case; "UNBOARD" or any other text reports
        // false.
        ApplicationController.getInstance().notifyBoardingStatusChanged("BOARD".equalsIgnoreCase(msg));
        // For BOARD, boarded becomes true and unboarded false; for UNBOARD, both flags become
        // true. Any other msg sets no title or text and leaves both flags as they were, yet a
        // notification is still posted.
        if (msg.equalsIgnoreCase("BOARD")) {
            attendanceBuilder.setContentTitle("Boarding");
            attendanceBuilder.setContentText("You have boarded the cab");
            preferenceHelper.setIsBoardedOnCab(true);
            preferenceHelper.setIsUnBoardedOnCab(false);
        } else if (msg.equalsIgnoreCase("UNBOARD")) {
            preferenceHelper.setIsBoardedOnCab(true);
            preferenceHelper.setIsUnBoardedOnCab(true);
            attendanceBuilder.setContentTitle("De-Boarding");
            attendanceBuilder.setContentText("You have left the cab");
        }

        attendanceBuilder.setLights(Color.RED, 400, 400);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        attendanceBuilder.setSound(alarmSound);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        LoggerManager.getInstance().logWarning("Notification", "hashCode() value : " + msg.hashCode());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(notificationChannelId, notificationManager);
        }
        // IDs come from msg's hash, so "BOARD" and "UNBOARD" occupy separate slots, and a repeat
        // of either replaces its own earlier notification.
        notificationManager.notify(msg.hashCode(), attendanceBuilder.build());
    }

    /**
     * Passes tripId as an extra; unlike the other two methods it adds no "notification" extra and
     * sets no sound beyond the vibrate and light defaults.
     */
    public void showTripRatingNotification(String msg, Context context, String notificationChannelId, String notitficationBody, String tripId) {
        preferenceHelper = PreferenceHelper.getInstance();
        Intent notificationIntent = new Intent(context, NavigationDrawerActivity.class);
        notificationIntent.putExtra("tripId", tripId);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The same fixed number serves as the request code here and as the notification ID when
        // posting, so each new rating prompt replaces the previous one.
        PendingIntent intent = Commonutils.getActivityPendingIntent(context, notificationIntent, 1011);

        ratingBuilder = new NotificationCompat.Builder(context, notificationChannelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification))
                .setColor(context.getResources().getColor(R.color.notification_color))
                .setAutoCancel(true)
                .setContentTitle("Trip Rating")
                .setContentText(notitficationBody)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                .setContentIntent(intent).setChannelId(notificationChannelId)
                .setLights(Color.RED, 400, 400);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(notificationChannelId, notificationManager);
        }
        notificationManager.notify(1011, ratingBuilder.build());
    }

}
