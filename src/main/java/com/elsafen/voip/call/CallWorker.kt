/*
 * Runs one background call step under a partial wake lock: it fetches an access token and either
 * hands the call to a call service alarm or posts a missed-call notification. doWork reads the
 * outgoing flag from the input data and the two participant names from PtoPCallBuilder, then
 * fetches the token and picks the branch inside runBlocking. The names and token are stored in
 * fields so that sendInvitation and showMissedCall can read them later. A ROOM_CONNECTED event
 * also leads to sendInvitation, for as long as the worker is registered as a room event listener.
 */
package com.elsafen.voip.call

import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.elsafen.voip.PtoPCallBuilder
import com.elsafen.voip.listener.CallEventManager
import com.elsafen.voip.listener.CustomRoomEventListener
import com.elsafen.voip.model.CustomRoomEvent
import com.elsafen.voip.model.RoomEventType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class CallWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams), CustomRoomEventListener {

    private var outgoingCall: Boolean = false;
    private lateinit var userName: String;
    private lateinit var toParticipant: String
    private lateinit var roomManager: RoomManager
    private var accessToken: String? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private lateinit var registerDevice: RegisterDevice
    /**
     * Stops listening for room events, shows the missed-call notification with toParticipant as
     * the caller and the current time, hangs up the room and releases the wake lock. The lock is
     * released only if it is still held, because releasing a lock that is not held throws.
     */
    private fun showMissedCall() {
        CallEventManager.getInstance().removeListener(this)

        NotificationUtils.showMissedCallNotification(
            applicationContext,
            fromParticipantName = toParticipant,
            System.currentTimeMillis()
        )
        roomManager.hangUp()
        if (wakeLock?.isHeld == true) wakeLock?.release()

    }

    private fun sendInvitation() {
        try {
            // The coroutine runs on its own IO scope, so sendInvitation returns as soon as the
            // work is scheduled.
            CoroutineScope(Dispatchers.IO).launch {

                val context = this@CallWorker.applicationContext

                // Prepare data for service
                val extras = Bundle().apply {
                    // IncomingCallFragment reads these same key strings for the two participant
                    // names.
                    putString("com.elsafen.voip.FROM_PARTICIPANT_NAME", userName)
                    putString("com.elsafen.voip.TO_PARTICIPANT_NAME", toParticipant)
                    putString("com.elsafen.voip.ACCESS_TOKEN", accessToken)
                }

                TrackLifecycleApp.getInstance().startCallServiceAlarm(toParticipant, extras)
                registerDevice.close();

            }
        } catch (e: Exception) {
            println("There was an error connecting to the room 3: ${e.message}")
            TrackLifecycleApp.getInstance().disconnect()

        } finally {
            wakeLock?.release()
        }
    }

    override fun onRoomEvent(roomEvent: CustomRoomEvent) {
        when (roomEvent.type) {
            RoomEventType.ROOM_CONNECTED -> {
                sendInvitation();

            }
            else -> {
                // No other action
            }
        }
    }

    override fun doWork(): Result {
        Log.d("CallWorker", "CallWorker: started");

        val powerManager = applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "voice:MyWakelockTag")
        // The 900000 ms (15 × 60 × 1000) timeout releases the lock on its own if no code path
        // releases it.
        wakeLock!!.acquire(15 * 60 * 1000L /*15 minutes*/)
        registerDevice = RegisterDevice()

        // A missing key counts as an incoming call.
        outgoingCall = inputData.getBoolean("is_outgoing_call", false);

        val ptoPCallBuilder = PtoPCallBuilder.getOrCreate(applicationContext)
        userName = ptoPCallBuilder.getUsername()
        toParticipant = ptoPCallBuilder.getParticipantName();

        roomManager = TrackLifecycleApp.getRoomManager()

        val mSupervisorJob = SupervisorJob()
        // doWork waits for this coroutine, so the token fetch and the steps after it finish
        // before the worker reports completion.
        runBlocking(Dispatchers.IO + mSupervisorJob) {

            // Get token
            accessToken = registerDevice.getAdvancedToken(outgoingCall);

            // A null token, or a false result from isWithinWindow(60000), takes the missed-call
            // branch.
            if (accessToken != null && ptoPCallBuilder.isWithinWindow(60 * 1000L)) {

                roomManager.setToken(accessToken!!);
                // Only outgoing calls connect to the room here; incoming calls go straight to
                // sendInvitation.
                if (outgoingCall) {
                    roomManager.connectToRoom()
                }
                sendInvitation();


            } else {
                showMissedCall();

            }

        }
        // Both branches report success, so WorkManager does not retry the work.
        return Result.success()
    }
    companion object {

    }

}
