/*
 * Shows the outgoing-call screen: it reads the caller and callee names from its arguments, shows
 * "calling", plays a looping tone and asks the app to notify the callee. Room events from
 * CallEventManager update the status text or end the screen. Timeout, participant joined and
 * decline each unregister the listener, release the player and cancel the timer, then hand off to
 * CallActivity unless it is finishing or destroyed. The 40 s timer runs on a Timer thread, so
 * teardown can happen off the main thread.
 */
package com.elsafen.voip.call

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.elsafen.voip.PtoPCallBuilder
import com.elsafen.voip.R
import com.elsafen.voip.databinding.FragmentOutgoingCallBinding
import com.elsafen.voip.listener.CallEventManager
import com.elsafen.voip.listener.CustomRoomEventListener
import com.elsafen.voip.model.CustomRoomEvent
import com.elsafen.voip.model.RoomEventType

import java.util.Timer
import java.util.TimerTask

class OutgoingCallFragment : Fragment(), CustomRoomEventListener {
    private var fromParticipantName: String? = null
    private var toParticipantName: String? = null
    private var ringtonePlayer: MediaPlayer? = null
    /**
     * Makes only the first PARTICIPANT_CONNECTED event switch the text to ringing; a
     * ROOM_CONNECTING event resets it.
     */
    private var participantConnected = false
    private var timer: Timer? = null
    private var binding: FragmentOutgoingCallBinding? = null
    /**
     * Throws if called before onCreateView. The binding is never cleared afterwards.
     */
    private fun getBinding() = binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arg = this.arguments
        if (arg != null) {
            fromParticipantName = arg.getString("com.elsafen.voip.FROM_PARTICIPANT_NAME")
            toParticipantName = arg.getString("com.elsafen.voip.TO_PARTICIPANT_NAME")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentOutgoingCallBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroy() {
        super.onDestroy()
        CallEventManager.getInstance().removeListener(this)
        timer?.cancel()
        releasePlayer()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().nameText.text = toParticipantName
        getBinding().statusText.text = getString(R.string.calling)
        timer = Timer()
        // A delay of 30000 + 10000 = 40000 ms, which is the same total as the incoming-call
        // timeout in NotificationUtils.
        timer?.schedule(
            object : TimerTask() {
                override fun run() = onTimeout()
            },
            (30000 + 10000).toLong(),
        )
        startRingtone(R.raw.call_tone)
        getBinding().hangUpButton.setOnClickListener { declineCall() }
        CallEventManager.getInstance().addListener(this)
        joinRoom()
    }

    /**
     * Runs on the Timer's background thread, not the main thread; requireActivity throws here if
     * the fragment has already been detached.
     */
    private fun onTimeout() {
        CallEventManager.getInstance().removeListener(this)
        releasePlayer()
        timer?.cancel()
        val activity = requireActivity() as CallActivity
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        activity.timeOutToDeclineCall()
    }

    private fun onParticipantJoined() {
        CallEventManager.getInstance().removeListener(this)
        releasePlayer()
        timer?.cancel()
        val activity = requireActivity() as CallActivity
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        activity.joinAcceptedCall()
    }

    private fun joinRoom() {
        try {
            // If either name argument is missing, the !! throws, and the catch below treats that
            // like a connection failure and declines.
            TrackLifecycleApp.getInstance().notifyCallPresenter(fromParticipantName!!, toParticipantName!!)
        } catch (e: Exception) {
            println("There was an error connecting to the room 3: ${e.message}")
            Toast.makeText(context, "Failed to join room", Toast.LENGTH_SHORT).show()
            declineCall()
        }
    }

    private fun declineCall() {
        CallEventManager.getInstance().removeListener(this)
        releasePlayer()
        timer?.cancel()
        val activity = requireActivity() as CallActivity
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        activity.rejectToDeclineCall()
    }

    /**
     * If this is already on the UI thread, the block runs inline inside the try. If the event
     * arrives on another thread, the block is posted and its exceptions are not caught here.
     */
    override fun onRoomEvent(event: CustomRoomEvent) {
        try {
            val activity = requireActivity() as CallActivity
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            activity.runOnUiThread {
                if (event.type == RoomEventType.RINGING) {
                    getBinding().statusText.text = getString(R.string.ringing)
                } else if (event.type == RoomEventType.PARTICIPANT_JOINED) {
                    onParticipantJoined()
                } else if (event.type == RoomEventType.REJECTED_CALL ||
                    event.type == RoomEventType.LEAVE_ROOM
                ) {
                    getBinding().statusText.text = getString(R.string.call_ended)
                    declineCall()
                } else if (event.type == RoomEventType.PARTICIPANT_CONNECTED && !participantConnected) {
                    participantConnected = true
                    getBinding().statusText.text = getString(R.string.ringing)
                } else if (event.type == RoomEventType.FAILED_TO_CONNECT_OUTGOING) {
                    val callBuilder = PtoPCallBuilder.getOrCreate(requireContext())
                    val intent = Intent()
                    intent.putExtra("user_id", callBuilder.getUserId())
                    intent.putExtra("plan_id", callBuilder.getPlanId())
                    intent.putExtra("trip_id", callBuilder.getTripId())
                    intent.putExtra("trip_type", callBuilder.getTripType())
                    // Gives the activity result code 5001 with the call builder's user, plan and
                    // trip identifiers, so the caller of CallActivity can react to a failed
                    // outgoing connection.
                    requireActivity().setResult(5001, intent)
                    getBinding().statusText.text = getString(R.string.call_ended)
                    declineCall()
                } else if (event.type == RoomEventType.ROOM_CONNECTING) {
                    participantConnected = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startRingtone(id: Int) {
        if (ringtonePlayer == null) {
            ringtonePlayer = MediaPlayer.create(context, id)
            ringtonePlayer?.isLooping = true
            ringtonePlayer?.start()
        }
    }

    /**
     * Synchronized because it is reached both from the Timer thread (onTimeout) and from the main
     * thread (decline, join, onDestroy); nulling the field makes a second call do nothing.
     */
    @Synchronized
    private fun releasePlayer() {
        ringtonePlayer?.also {
            it.stop()
            it.release()
        }
        ringtonePlayer = null
    }

    companion object
}
