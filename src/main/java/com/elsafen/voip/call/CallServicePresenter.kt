/*
 * Sets up a call. start takes a partial wake lock and fetches an access token on the IO
 * dispatcher. With a token inside the time window, it hands the token to the room manager and
 * sends the invitation; otherwise it ends the call. As a room-event listener, a delivered
 * ROOM_CONNECTED event also triggers sendInvitation. Every lateinit field is assigned in start, so
 * start must run before onRoomEvent or endCall.
 */
package com.elsafen.voip.call

import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import com.elsafen.voip.PtoPCallBuilder
import com.elsafen.voip.listener.CallEventManager
import com.elsafen.voip.listener.CustomRoomEventListener
import com.elsafen.voip.model.CustomRoomEvent
import com.elsafen.voip.model.RoomEventType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class CallServicePresenter : CustomRoomEventListener {
  private lateinit var userName: String
  private var isOutgoing: Boolean = false
  private lateinit var toParticipant: String
  private lateinit var instance: PtoPCallBuilder
  private var wakeLock: PowerManager.WakeLock? = null
  private lateinit var registerDevice: RegisterDevice
  private var accessToken: String? = null

  private lateinit var roomManager: RoomManager


  companion object {
    fun create(): CallServicePresenter {
      return CallServicePresenter()
    }
  }

  /**
   * Stops listening to call events. For an incoming call it shows a missed-call notification
   * stamped with the current time. Then it hangs up and releases the wake lock only if it is still
   * held.
   */
  private fun endCall() {
    CallEventManager.getInstance().removeListener(this)
    if (!isOutgoing) {
      NotificationUtils.showMissedCallNotification(instance.getContext(),
        toParticipant, System.currentTimeMillis()
      )
    }
    roomManager.hangUp()
    wakeLock?.let { if (it.isHeld) it.release() }
  }

  private fun sendInvitation() {
    try {
      // The names and token go into a Bundle that is handed to the app's call-service alarm.
      // registerDevice is closed afterwards.
      CoroutineScope(Dispatchers.IO).launch {
        val ctx = instance.getContext()
        val callDetails = Bundle()
        callDetails.putString("com.elsafen.voip.FROM_PARTICIPANT_NAME", userName)
        callDetails.putString("com.elsafen.voip.TO_PARTICIPANT_NAME", toParticipant)
        callDetails.putString("com.elsafen.voip.ACCESS_TOKEN", accessToken)

        TrackLifecycleApp.getInstance().startCallServiceAlarm(toParticipant, callDetails)

        registerDevice.close()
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
        sendInvitation()
      }

      else -> {}
    }
  }

  fun start(ctx: Context, extras: Bundle) {
    Log.d("CallServicePresenter", "CallWorker: started")
    val powerManager = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
    // A partial wake lock keeps the CPU running with the screen off while the token is fetched.
    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "voice:MyWakelockTag")
    // 15 * 60 * 1000 = 900000 ms, a 15-minute cap. The endCall paths release the lock when they
    // finish.
    wakeLock!!.acquire(15 * 60 * 1000L)

    registerDevice = RegisterDevice()

    // A missing extra counts as an incoming call.
    isOutgoing = extras.getBoolean("is_outgoing_call", false)

    instance = PtoPCallBuilder.getOrCreate(ctx)

    userName = instance.getUsername()
    toParticipant = instance.getParticipantName()

    roomManager = TrackLifecycleApp.getRoomManager()

    // The SupervisorJob gives this coroutine its own scope, not tied to any caller.
    CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
      accessToken = registerDevice.getAdvancedToken(isOutgoing)
      if (accessToken != null) {
        // The token is used only if the call builder reports being within a 60_000 ms (60 s)
        // window. Otherwise, as with a null token, the call ends.
        if (instance.isWithinWindow(60_000L)) {
          roomManager.setToken(accessToken)

          // Only outgoing calls connect to the room here. Incoming calls go straight to
          // sendInvitation.
          if (isOutgoing) {
            roomManager.connectToRoom()
          }

          sendInvitation()

        } else {
          endCall()
        }
      } else {
        endCall()
      }
    }
  }
}
