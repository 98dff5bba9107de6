/*
 * Starts the call service for a VoIP call and tracks whether the app process is in the foreground.
 * The companion object holds the shared state: appContext, isOutgoingCall, inBackground, the
 * single instance and a RoomManager. init must run first, because appContext is lateinit and every
 * path reads it. startCallServiceAlarm schedules the service through an exact alarm on Android 12
 * and later, and calls startCallAsync on older versions. Both paths build a CallService intent
 * whose action comes from isOutgoingCall, while onStateChanged flips inBackground, which
 * createLaunchIntent reads.
 */
package com.elsafen.voip.call

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TrackLifecycleApp: LifecycleEventObserver {
    /**
     * Set on the main thread by startCallAsync and stays null when no activity in this package
     * resolves.
     */
    private var launchIntent: Intent? = null

    private fun createLaunchIntent(): Intent? {
        val ctx = getAppContext()
        val pm = ctx.packageManager
        val packageName = ctx.packageName
        val intent: Intent
        // inBackground starts true, so before any lifecycle event arrives the custom library
        // action is resolved rather than the MAIN/LAUNCHER entry.
        intent = if (inBackground) {
            Intent("com.elsafen.voip.call.ACTION_LIBRARY_ACTIVITY")
        } else {
            Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_LAUNCHER)
            }
        }

        // Find this package's activity that handles the intent
        val apps = pm.queryIntentActivities(intent, 0)
        // The first resolved activity whose package matches this app is used, and activities from
        // other packages are skipped.
        for (app in apps) {
            if (app.activityInfo.packageName == packageName) {
                val classname = app.activityInfo.name
                // get component name using the packagename and the activity name
                val launchingIntent = Intent()
                launchingIntent.component = ComponentName(packageName, classname)
                // NEW_TASK is needed because the intent is meant to be started from the
                // application context, not from an Activity.
                launchingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                if (inBackground) {
                    launchingIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                }
                return launchingIntent
            }
        }

        // No matching activity in this package
        return null
    }

    /**
     * With seconds = 1 the trigger time is now + 1000 ms, and the Long literal keeps the
     * multiplication out of Int range.
     */
    private fun setExactAlarm(alarmManager: AlarmManager, pendingIntent: PendingIntent?, seconds: Int) {
        // Below Android 12, or when the pending intent is null, nothing is scheduled and no error
        // is raised.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && pendingIntent != null) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L, pendingIntent)
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event
    ) {
        // ON_STOP and ON_START of the process lifecycle set the flag, and all other events leave
        // it as it was.
        if (event == Lifecycle.Event.ON_STOP) {
            inBackground = true
        }
        else if (event == Lifecycle.Event.ON_START) {
            inBackground = false
        }
        Log.i(TAG, "App in background = $inBackground")
    }

    fun disconnect() {
            roomManager?.postLeaveCleanup()
    }

    fun getAppContext(): Context {
        return appContext
    }

    fun release() {
            roomManager?.joinRoom()
    }

    fun startCallAsync(toParticipantName: String, intentExtra: Bundle) {
        // A new executor is made per call, and shutdown lets its thread end once the single task
        // has run. That task only posts to the main looper, so the real work happens on the main
        // thread.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute(object : Runnable {
            override fun run() {
                val handler = Handler(Looper.getMainLooper())
                handler.post(object : Runnable {
                    override fun run() {
                        // launchIntent is computed before the observer is registered, so it uses
                        // whatever inBackground value was set earlier.
                        launchIntent = createLaunchIntent()
                        // Registration runs on the main thread, which the lifecycle registry
                        // requires, and the observer is then brought up to the current state.
                        ProcessLifecycleOwner.get().lifecycle.addObserver(this@TrackLifecycleApp)
                        val action = if (isOutgoingCall) "voip.intent.action.call.CONNECT_OUTGOING" else "voip.intent.action.call.INCOMING"
                        Intent(getAppContext(), CallService::class.java).apply {
                            putExtras(intentExtra)
                            setAction(action)
                        }.also { intent ->
                            CallService.startService(getAppContext(), intent)
                        }

                    }
                })
            }
        })
        executor.shutdown()
    }

    /**
     * On older versions this returns as soon as startCallAsync has queued its task, before the
     * service is started.
     */
    suspend fun startCallServiceAlarm(participantName: String, intentExtra: Bundle) {
        withContext(Dispatchers.IO) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val broadcastIntent = Intent(getAppContext(), CallService::class.java).apply {
                    val action = if (isOutgoingCall) "voip.intent.action.call.CONNECT_OUTGOING" else "voip.intent.action.call.INCOMING"
                    putExtras(intentExtra)
                    setAction(action)
                }
                // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the
                // same request code and intent, so repeated calls share one slot and the latest
                // extras win.
                val pendingIntent = PendingIntent.getForegroundService(getAppContext(),
                    1210,
                    broadcastIntent,
                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                val am = ContextCompat.getSystemService(getAppContext(), AlarmManager::class.java) as AlarmManager
                Log.i(TAG, "Starting call service with exact alarm")
                // RTC_WAKEUP with setExactAndAllowWhileIdle makes the alarm fire about one second
                // later even while the device is idle.
                setExactAlarm(am, pendingIntent, 1)
            }
            else {
                // Below Android 12 the service is started directly
                startCallAsync(participantName, intentExtra)
            }
        }
    }

    fun notifyCallPresenter(userName: String, participantName: String) {
        Log.e(TAG,
            "CallWorker: userName = $userName, participantName = $participantName, isOutgoingCall = ${isOutgoingCall}")
        // These keys and the outgoing flag are the extras handed to the presenter.
        val extras = Bundle().apply {
            putString("username", userName)
            putString("participantName", participantName)
            putBoolean("is_outgoing_call", isOutgoingCall)
        }
        CallServicePresenter.create().start(getAppContext(), extras)
    }

    companion object: LifecycleObserver {
        private const val TAG = "TrackLifecycleApp"

        lateinit var appContext: Context

        var isOutgoingCall = false

        private var inBackground = true

        private var instance: TrackLifecycleApp? = null

        @Volatile
        private var roomManager: RoomManager? = null

        val instanceSync: TrackLifecycleApp
            get() {
                if (instance == null) {
                    instance = TrackLifecycleApp()
                }
                return instance!!
            }

        val roomManagerSync: RoomManager
            get() {
                if (roomManager == null) {
                    // Double-checked locking on the companion, with roomManager volatile, creates
                    // a single RoomManager across threads. It throws if appContext is not yet
                    // initialized.
                    synchronized(this) {
                        if (roomManager == null) {
                            roomManager = RoomManager(appContext)
                        }
                    }
                }
                return roomManager!!
            }

        fun getCallAction(): String {
            return if (isOutgoingCall) "voip.intent.action.call.CONNECT_OUTGOING" else "voip.intent.action.call.INCOMING"
        }

        fun getInstance(): TrackLifecycleApp {
            return instanceSync
        }

        fun getRoomManager(): RoomManager {
            return roomManagerSync
        }

        /**
         * Each call replaces roomManager with a new one, while an existing instance is kept.
         */
        fun init(context: Context, isOutgoing: Boolean) {
            if (instance == null) {
                instance = TrackLifecycleApp()
            }
            appContext = context
            isOutgoingCall = isOutgoing

            roomManager = RoomManager(appContext)
        }

        /**
         * Returns null while no RoomManager exists yet.
         */
        fun isInCall(): Boolean? {
            return roomManager?.isRoomConnected()
        }
    }
}
