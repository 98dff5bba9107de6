/*
 * Keeps process-wide call notification state: it posts the incoming, outgoing, joined and
 * missed-call notifications, plays the looping ringtone and runs a main-thread timeout that turns
 * an unanswered call into a missed call. Most public entry points call createNotificationChannel
 * first, because that is where the cached NotificationManager is set; until then, notify and
 * cancel calls made through the cache do nothing. Live call notifications share id 1521 and
 * missed-call ones use TIMEOUT_NOTIFICATION_ID, so each kind replaces the one before it.
 * startRingtone and stopRingtone are paired: the first schedules the timeout, and the second
 * releases the player and cancels every pending timeout.
 */
package com.elsafen.voip.call

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat

import compat.NotificationChannelFactory

import com.elsafen.voip.PtoPCallBuilder
import com.elsafen.voip.R
import com.elsafen.voip.listener.CallEventManager

/**
 * Shared call-notification state for the whole process. notificationManager is assigned
 * inside createNotificationChannel. Until that has run, every notify or cancel made
 * through it does nothing.
 */
object NotificationUtils {
    private var notificationManager: NotificationManager? = null
    private var ringtonePlayer: MediaPlayer? = null
    private var handler: Handler? = null
    /**
     * Id for missed-call notifications, kept apart from 1521, which incoming, outgoing and joined
     * notifications share; showNotification never promotes this id to a foreground notification.
     */
    private const val TIMEOUT_NOTIFICATION_ID = 1522
    /**
     * A single shared instance, so that stopRingtone can remove every pending post of it by
     * reference.
     */
    private val timeoutRunnable = Runnable {
        handleCallTimeout()
    }

    /**
     * Assigns the cached manager on every API level, but builds the "call_channel" channel only on
     * O and later. Every builder below uses that channel id, so the two strings must stay the
     * same.
     */
    private fun createNotificationChannel(context: Context) {
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CallNoOpHelper.noop()
            val name = "Incoming Outgoing Call"
            val description = "Notification for incoming and outgoing calls"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channelId = "call_channel"
            val channel = NotificationChannelFactory.create(channelId, name, importance)
            channel.description = description
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channel.enableVibration(true)
            channel.setBypassDnd(true)

            // Alternating wait and vibrate durations in milliseconds, starting with a 100 ms wait.
            channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            channel.enableLights(true)

            notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            notificationManager?.createNotificationChannel(channel)
        }
    }

    /**
     * Runs on the main looper once the scheduled delay has passed. If there is no call builder
     * instance, nothing happens. Otherwise it posts a rejected-call event and then replaces the
     * call notification with a missed-call one. Every exception is printed and swallowed.
     */
    private fun handleCallTimeout() {
        try {
            val callBuilder = PtoPCallBuilder.getInstanceOrLog()
            if (callBuilder != null) {
                val fromParticipantName = callBuilder.getParticipantName()
                val timeStamp = callBuilder.getTimestamp()

                CallEventManager.getInstance().postRejectedCall()
                showMissedCallNotification(
                    context = TrackLifecycleApp.appContext,
                    fromParticipantName = fromParticipantName,
                    timestamp = timeStamp
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Disconnects through the app instance and then posts the notification again under the
     * missed-call id, replacing any copy that is already shown.
     */
    private fun postMissedCallNotification(missedCallNotification: Notification) {
        TrackLifecycleApp.getInstance().disconnect()
        notificationManager?.notify(TIMEOUT_NOTIFICATION_ID, missedCallNotification)
    }

    /**
     * Adds a fixed 10 s grace period, so a 30000 ms wait fires after 40000 ms. Each call posts
     * another run without removing earlier ones; only stopRingtone clears them.
     */
    fun scheduleTimeout(callTimeout: Long) {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        handler?.postDelayed(timeoutRunnable, callTimeout + 10000)
    }

    /**
     * Cancels the shared call notification id 1521. Because stopRingtone also removes the pending
     * timeout, dismissing an incoming call stops it from later turning into a missed call.
     */
    fun dismissIncomingCall() {
        try {
            notificationManager?.cancel(1521)
            stopRingtone()
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    /**
     * Stops the ringtone and timeout before the null check, so a null name still silences the
     * call; it just posts nothing.
     */
    fun showJoinedCallNotification(context: Context, fromParticipantName: String?) {
        stopRingtone()
        if (fromParticipantName == null) {
            return
        }
        createNotificationChannel(context)
        val bundle = Bundle()
        bundle.putString("com.elsafen.voip.TO_PARTICIPANT_NAME", fromParticipantName)

        // On S and later the flag is immutable only; on older versions it is FLAG_UPDATE_CURRENT.
        val pendingFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }

        val intent = Intent(context, CallActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingFlag)

        val endCallIntent =
            Intent(context, HeadsUpNotificationActionReceiver::class.java)
        endCallIntent.putExtras(bundle)
        endCallIntent.action = "voip.intent.action.call.CALL_END"
        // Shares request code 1201 with the reject intent in showCallNotification, but the two
        // actions differ, so they resolve to separate PendingIntents.
        val endCallPendingIntent = PendingIntent.getBroadcast(
            context,
            1201,
            endCallIntent,
            pendingFlag,
        )
        val aBuilder = NotificationCompat.Builder(context, "call_channel")
        aBuilder.setContentText(fromParticipantName)
        aBuilder.setContentTitle("Joined Call with")
        aBuilder.setSmallIcon(R.drawable.ic_call_notification)
        aBuilder.priority = NotificationCompat.PRIORITY_HIGH
        aBuilder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
        aBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
        aBuilder.setContentIntent(pendingIntent)
        aBuilder.setOngoing(true)
        aBuilder.addAction(R.drawable.ic_call_end, "End Call", endCallPendingIntent)
        val notification = aBuilder.build()
        // Uses id 1521, so this replaces the incoming or outgoing notification, and when context
        // is a Service it becomes the foreground notification.
        showNotification(
            context = context,
            notificationId = 1521,
            notification = notification,
        )
    }

    /**
     * With a missing builder or an empty participant name, it dismisses whatever call notification
     * is shown and returns. Otherwise it builds one notification for either direction and, for
     * incoming calls only, starts the ringtone with its timeout.
     */
    fun showCallNotification(context: Context, bundle: Bundle?, isIncoming: Boolean) {
        val callBuilder = PtoPCallBuilder.getInstanceOrLog()
        val fromParticipantName = callBuilder?.getParticipantName()

        if (fromParticipantName.isNullOrEmpty()) {
            dismissIncomingCall()
            return
        }
        createNotificationChannel(context)
        // Stores this device's own username under FROM, so CallActivity and the receiver see the
        // local user as the sender.
        if (bundle != null) {
            bundle.putString(
                "com.elsafen.voip.FROM_PARTICIPANT_NAME",
                PtoPCallBuilder.getOrCreate(context).getUsername()
            )
        }
        val activityIntent = Intent(context, CallActivity::class.java)
        activityIntent.putExtras(bundle ?: Bundle.EMPTY)
        activityIntent.action = if (isIncoming) "voip.intent.action.call.INCOMING" else "voip.intent.action.call.CONNECT_OUTGOING"
        if (isIncoming) {
            activityIntent.addFlags(
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP,
            )
        }
        val rejectCallIntent = Intent(
            context,
            HeadsUpNotificationActionReceiver::class.java,
        )
        rejectCallIntent.putExtras(bundle ?: Bundle.EMPTY)
        rejectCallIntent.action = "voip.intent.action.call.CALL_REJECTED"
        // FLAG_UPDATE_CURRENT is added so that reusing request codes 1200, 1201 and 1202 refreshes
        // the extras of an existing PendingIntent.
        val pendingIntentFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val pendingIntent = PendingIntent.getActivity(
            context,
            1200,
            activityIntent,
            pendingIntentFlag,
        )
        val rejectPendingIntent = PendingIntent.getBroadcast(
            context,
            1201,
            rejectCallIntent,
            pendingIntentFlag,
        )
        val builder: Notification.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationBuilderFactory.newNotificationBuilder(context, "call_channel")
        } else {
            Notification.Builder(context)
        }
        // On S and later the system CallStyle template draws the caller and buttons; older
        // versions fall back to a manual title, text and actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val caller = PersonBuilderFactory.newPersonBuilder()
                .setName(fromParticipantName)
                .setImportant(true)
                .build()

            builder
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_call)
                .setOngoing(true)
                .setFullScreenIntent(pendingIntent, true)
                .setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
                .addPerson(caller)

            if (isIncoming) {
                // Add call answer action for incoming calls
                activityIntent.putExtra("com.elsafen.voip.CALL_ACCEPTED", true)
                val answerPendingIntent = PendingIntent.getActivity(
                    context,
                    1202,
                    activityIntent,
                    pendingIntentFlag,
                )

                builder.setStyle(
                    Notification.CallStyle.forIncomingCall(
                        caller,
                        rejectPendingIntent,
                        answerPendingIntent,
                    ),
                )
            } else {
                builder.setStyle(
                    Notification.CallStyle.forOngoingCall(
                        caller,
                        rejectPendingIntent,
                    ),
                )
            }
        } else {
            // Example: an outgoing call to "Sam" shows the title "Outgoing  Call" and the text "To
            // Sam".
            builder
                .setSmallIcon(R.drawable.ic_call)
                .setOngoing(true)
                .setContentTitle(if (isIncoming) "Incoming Call" else "Outgoing  Call")
                .setContentText(
                    (if (isIncoming) "from " else "To ") +
                            fromParticipantName,
                )
                .setPriority(Notification.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_CALL)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setOngoing(true)
                .setFullScreenIntent(pendingIntent, true)
                .setContentIntent(pendingIntent)
                .addAction(R.drawable.ic_call_end, "Decline", rejectPendingIntent)

            if (isIncoming) {
                activityIntent.putExtra("com.elsafen.voip.CALL_ACCEPTED", true)
                val answerPendingIntent = PendingIntent.getActivity(
                    context,
                    1202,
                    activityIntent,
                    pendingIntentFlag,
                )
                builder.addAction(R.drawable.ic_call_accept, "Accept", answerPendingIntent)
            }
        }

        val notification = builder.build()
        showNotification(
            context = context,
            notificationId = 1521,
            notification = notification,
        )

        if (isIncoming) {
            // The 30000 ms wait plus the 10 s grace period in scheduleTimeout means an unanswered
            // incoming call becomes a missed call after 40 s.
            startRingtone(context, 30000)
        }
    }

    fun showMissedCallNotification(
        context: Context,
        fromParticipantName: String?,
        timestamp: Long,
    ) {
        // Creating the channel first also assigns notificationManager, which the dismissal below
        // relies on.
        createNotificationChannel(context)
        // Removes the live call notification and stops the ringtone before the null check, so even
        // a nameless timeout clears the call.
        dismissIncomingCall()
        if (fromParticipantName == null) {
            return
        }

        val intent = Intent(context, CallActivity::class.java)
        // Opens the app's launcher activity when the builder reports a package; without a builder
        // it falls back to CallActivity.
        val packageName = PtoPCallBuilder.getInstanceOrLog()?.getContext()?.packageName
        val launchIntent: Intent? = if (packageName != null) {
            context.packageManager.getLaunchIntentForPackage(packageName)
        } else {
            intent
        }

        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            launchIntent,
            PendingIntent.FLAG_IMMUTABLE,
        )

        val aBuilder = NotificationCompat.Builder(context, "call_channel")
        aBuilder.setContentText(fromParticipantName)
        aBuilder.setContentTitle("Missed Call From")
        aBuilder.setSmallIcon(R.drawable.ic_call_notification)
        aBuilder.priority = NotificationCompat.PRIORITY_HIGH
        aBuilder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
        aBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
        aBuilder.setContentIntent(pendingIntent)
        aBuilder.setOngoing(false)
        aBuilder.setAutoCancel(true)
        val notification = aBuilder.build()
        // Posted straight through the cached manager under the missed-call id, never as a
        // foreground notification.
        notificationManager?.notify(TIMEOUT_NOTIFICATION_ID, notification)
    }

    /**
     * Builds the same missed-call notification as showMissedCallNotification. When dismissed is
     * false, it is shown and then posted again 100 ms later, after a disconnect. When dismissed is
     * true, it is only posted through the cached manager.
     */
    fun showMissedCall(
        service: Context,
        fromParticipantName: String?,
        dismissed: Boolean = false,
    ) {
        // Uses a manager taken from the context, so the cancel works even before the channel has
        // been created.
        cancelNotification(service, 1521)
        if (fromParticipantName == null) {
            return
        }
        createNotificationChannel(service)
        val intent = Intent(service, CallActivity::class.java)
        val packageName = PtoPCallBuilder.getInstanceOrLog()?.getContext()?.packageName
        val launchIntent: Intent? = if (packageName != null) {
            service.packageManager.getLaunchIntentForPackage(packageName)
        } else {
            intent
        }

        val pendingIntent = PendingIntent
            .getActivity(
                service,
                0,
                launchIntent,
                PendingIntent.FLAG_IMMUTABLE,
            )
        val aBuilder = NotificationCompat.Builder(service, "call_channel")
        aBuilder.setContentText(fromParticipantName)
        aBuilder.setContentTitle("Missed Call From")
        aBuilder.setSmallIcon(R.drawable.ic_call_notification)
        aBuilder.priority = NotificationCompat.PRIORITY_HIGH
        aBuilder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
        aBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
        aBuilder.setContentIntent(pendingIntent)
        aBuilder.setOngoing(false)
        aBuilder.setAutoCancel(true)
        val notification = aBuilder.build()

        if (!dismissed) {
            showNotification(
                service,
                TIMEOUT_NOTIFICATION_ID,
                notification,
            )
            Handler(Looper.getMainLooper()).postDelayed({
                postMissedCallNotification(notification)
            }, 100)
        } else {
            notificationManager?.notify(TIMEOUT_NOTIFICATION_ID, notification)
        }
    }

    /**
     * Fetches its own NotificationManager instead of the cached one, so it does not depend on
     * createNotificationChannel having run.
     */
    fun cancelNotification(context: Context, notificationId: Int) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(notificationId)
    }

    /**
     * For a Service and any id other than the missed-call id, this tries startForeground, with
     * media playback type on R and later and 0 below that, and returns on success. If that throws,
     * the exception is logged and it falls through to a plain notify, which needs the cached
     * manager.
     */
    fun showNotification(context: Context, notificationId: Int, notification: Notification) {
        try {
            if (context is Service && notificationId != TIMEOUT_NOTIFICATION_ID) {
                Log.e("NotificationUtils", "Foreground Service: showForeGround")
                // Running In Foreground Service!
                try {
                    ServiceCompat.startForeground(
                        context,
                        notificationId,
                        notification,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                        } else {
                            0
                        },
                    )
                    return
                } catch (ex: Exception) {
                    RoomManager.logException(ex)
                }
            }
            Log.e("NotificationUtils", "notificationManager: notified")
            // Running in normal Notification
            notificationManager?.notify(notificationId, notification)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates the channel first, which also sets the cached manager, then returns a minimal
     * high-priority call notification with no content intent, for use as a service's first
     * foreground notification.
     */
    fun buildForegroundNotification(service: Service): Notification {
        createNotificationChannel(service)
        val aBuilder = NotificationCompat.Builder(service, "call_channel")
        aBuilder.setSmallIcon(R.drawable.ic_call_foreground)
        aBuilder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
        aBuilder.setOngoing(true)
        aBuilder.setContentTitle("Incoming Call")
        aBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
        aBuilder.setCategory(NotificationCompat.CATEGORY_CALL)
        aBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        return aBuilder.build()
    }

    /**
     * A player is created only when none exists, but the timeout is scheduled on every call.
     */
    fun startRingtone(context: Context, maxWaitTime: Long) {
        if (ringtonePlayer == null) {
            ringtonePlayer = MediaPlayer.create(context, R.raw.call_tone)
            ringtonePlayer?.isLooping = true
            ringtonePlayer?.start()
        }
        scheduleTimeout(maxWaitTime)
    }

    /**
     * Safe to call repeatedly: a null player is skipped, and removeCallbacks clears every pending
     * timeout post.
     */
    fun stopRingtone() {
        ringtonePlayer?.let {
            it.stop()
            it.release()
        }
        ringtonePlayer = null
        handler?.removeCallbacks(timeoutRunnable)
    }
}
