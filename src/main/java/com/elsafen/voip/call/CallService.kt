/*
 * Runs the call as a foreground service, plus static helpers that both start it and bind to it so
 * other code can reach the running instance. startService first replaces any earlier binding with
 * a fresh ServiceConnection, then asks for a foreground start; if that start throws, only a call
 * notification is shown. The connection callbacks store the instance and the bound flag in
 * companion state, which stopService and unbindConnection later read. onStartCommand records the
 * instance, posts notifications and asks the room manager to connect. When the app's task is
 * removed, an alarm is set to start the service again.
 */
package com.elsafen.voip.call

import android.app.AlarmManager
import android.app.BackgroundServiceStartNotAllowedException
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import androidx.core.content.ContextCompat
import com.elsafen.voip.PtoPCallBuilder

class CallService : Service() {
    companion object {
        private const val TAG = "CallService"
        /**
         * These fields live for the whole process and are shared by the static helpers and the
         * running instance; bindContext remembers which Context made the binding so that unbinding
         * uses the same one.
         */
        private var bound = false
        @Volatile private var serviceInstance: CallService? = null
        private var connection: ServiceConnection? = null
        private var bindContext: Context? = null
        fun getConnection(): ServiceConnection? { return connection }
        fun setConnection(value: ServiceConnection) { connection = value }
        fun getInstance(): CallService? { return serviceInstance }
        fun setInstance(value: CallService?) { serviceInstance = value }
        fun getTag(): String { return TAG }

        fun setBound(value: Boolean) { bound = value }
        private fun tryToBindToServiceIfRunning(context: Context, intent: Intent) {
            // An earlier connection is unbound from the context that bound it before a new one
            // replaces it, so repeated startService calls do not pile up bindings; unbind failures
            // are logged and ignored.
            getConnection()?.let { old ->
                try {
                    bindContext?.unbindService(old)
                } catch (e: Exception) {
                    RoomManager.logException(e)
                }
                bindContext = null
            }
            setConnection(
                object : ServiceConnection {
                    override fun onServiceConnected(className: ComponentName, service: IBinder) {
                        Log.d(getTag(), "onServiceConnected")
                        // The cast holds because onBind returns this service's LocalBinder, so the
                        // binding stays within the process.
                        val binder = service as LocalBinder
                        setInstance(binder.getService())
                        setBound(true)
                    }

                    override fun onServiceDisconnected(arg0: ComponentName) {
                        Log.d(getTag(), "onServiceDisconnected")
                        setBound(false)
                        setInstance(null)
                    }

                },
            )
            try {
                // Flags 0 means no BIND_AUTO_CREATE, so this binding does not create the service;
                // startForegroundService below does that. bindContext is set only if bindService
                // did not throw.
                context.bindService(intent, getConnection()!!, 0)
                bindContext = context
            } catch (e: Exception) {
                RoomManager.logException(e)
            }
        }

        fun startService(context: Context, intent: Intent) {
            try {
                tryToBindToServiceIfRunning(context, intent)
                ContextCompat.startForegroundService(context, intent)
            } catch (e: Exception) {
                // On Android S and later, background-start restrictions are logged. Any exception,
                // logged or not, still falls through to showing the call notification from the
                // application context with the intent's extras.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    (e is BackgroundServiceStartNotAllowedException || ServiceStartExceptionCheck.isForegroundServiceStartNotAllowed(
                        e,
                    ))
                ) {
                    RoomManager.logException(e)
                    Log.e(getTag(), "startService exception: ${e.message}")
                }
                // The call notification is displayed only when the call is not outgoing.
                val displayNotification = !TrackLifecycleApp.isOutgoingCall
                NotificationUtils.showCallNotification(
                    TrackLifecycleApp.appContext,
                    intent.extras,
                    displayNotification,
                )
            }
        }

        /**
         * Each step is a no-op while no instance is known, but clear always runs.
         */
        fun stopService() {
            // STOP_FOREGROUND_REMOVE also takes down the foreground notification.
            getInstance()?.stopForeground(STOP_FOREGROUND_REMOVE)
            getInstance()?.stopSelf()
            PtoPCallBuilder.getInstanceOrLog()?.clear()
        }
    }

    private val binder = LocalBinder()

    private fun unbindConnection() {
        // The unbind happens only when a connection is bound. It uses the context that made the
        // binding, or this service if that is unknown. If it fails, bound stays true and the error
        // is only logged.
        if (bound) {
            if (getConnection() != null) {
                try {
                    (bindContext ?: this).unbindService(getConnection()!!)
                    bound = false
                    bindContext = null
                } catch (e: Exception) {
                    Log.e(TAG, "Unbinding failed: Service not registered. ${e.message}")
                }
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        Log.d(TAG, "onBind")
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "CallService created")
        val displayNotification = !TrackLifecycleApp.isOutgoingCall
        // onCreate has no intent, so an empty Bundle is passed here. onStartCommand shows the
        // notification again with the real extras.
        NotificationUtils.showCallNotification(this, Bundle(), displayNotification)
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindConnection()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The instance is set here directly, so stopService can reach it even if no binding ever
        // connected.
        serviceInstance = this
        Log.d(TAG, "CallService started")
        NotificationUtils.showNotification(this, 1521, NotificationUtils.buildForegroundNotification(this))
        val participantName = intent?.getStringExtra("com.elsafen.voip.TO_PARTICIPANT_NAME")
        TrackLifecycleApp.getRoomManager().connectToRoom()
        val displayNotification = !TrackLifecycleApp.isOutgoingCall
        NotificationUtils.showCallNotification(this, intent!!.extras, displayNotification)
        // START_STICKY_COMPATIBILITY lets the system recreate the service after it is killed,
        // without a promise that onStartCommand is called again.
        return START_STICKY_COMPATIBILITY
    }

    inner class LocalBinder : Binder() {
        fun getService(): CallService = this@CallService
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Schedule a restart of the service one second after the task is removed.
        val restartService =
            Intent(applicationContext, CallService::class.java)
        // The restart intent carries no extras. It uses request code 1 with FLAG_IMMUTABLE.
        val restartServicePendingIntent: PendingIntent =
            PendingIntent.getService(
                this, 1, restartService,
                PendingIntent.FLAG_IMMUTABLE
            )
        val alarmService: AlarmManager =
            TrackLifecycleApp.appContext.getSystemService(
                Context.ALARM_SERVICE,
            ) as AlarmManager
        // ELAPSED_REALTIME does not wake the device, and set() is inexact, so the restart may come
        // later than 1000 ms.
        alarmService.set(
            AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + 1000,
            restartServicePendingIntent,
        )
    }
}
