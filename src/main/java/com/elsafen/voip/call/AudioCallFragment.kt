/*
 * Drives an audio-call screen with microphone mute, a speaker/earpiece toggle, hang-up and an
 * elapsed-time display. It reacts to CallEventManager room events: a connect starts the timer, a
 * reconnect attempt pauses it, and a leave, rejection or failed outgoing connection ends the call
 * without asking. The timer is one Runnable that reposts itself every second on a main-looper
 * Handler and measures from startTime, which is kept across reconnects. Every hang-up path
 * unregisters the listener, cancels pending ticks and then calls CallActivity.finishCall.
 */
package com.elsafen.voip.call

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.elsafen.voip.R
import com.elsafen.voip.databinding.FragmentAudioCallBinding
import com.elsafen.voip.listener.CallEventManager
import com.elsafen.voip.listener.CustomRoomEventListener
import com.elsafen.voip.model.CustomRoomEvent
import com.elsafen.voip.model.RoomEventType
import java.util.Locale
import kotlin.properties.Delegates

class AudioCallFragment : Fragment(), CustomRoomEventListener {
    private var _binding: FragmentAudioCallBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    private var isMuted = false
    private var isSpeakerOn = true // true = speaker, false = earpiece
    private var rtcAudioManager: RTCAudioManager? = null
    /**
     * Non-null only after onViewCreated assigns rtcAudioManager, so click handlers must not run
     * before that.
     */
    private val audioManager get() = rtcAudioManager!!
    /**
     * Zero means the timer has never started; onRoomConnected sets it only once, so elapsed time
     * continues across reconnects.
     */
    var startTime: Long = 0L // Tracks when the call timer started
        private set
    var timerHandler: Handler? = null
        private set
    private var isConnected: Boolean? = false
    /**
     * Reading this before receivingPreviousFragmentData assigns it throws IllegalStateException.
     */
    private var isJoin: Boolean by Delegates.notNull()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAudioCallBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation, so the name view exists when the participant name is written into
        // it.
        receivingPreviousFragmentData()
        rtcAudioManager = RTCAudioManager.create(requireContext())
        CallEventManager.getInstance().addListener(this) // ✅ Register listener
        // Both the default and the active route are speakerphone, which matches the initial
        // isSpeakerOn = true.
        audioManager.setDefaultAudioDevice(RTCAudioManager.AudioDevice.SPEAKER_PHONE)
        audioManager.setAudioDevice(RTCAudioManager.AudioDevice.SPEAKER_PHONE)
        // The view named speakerIcon toggles mute, backgroundImage switches the audio route and
        // secondaryImage hangs up.
        binding.speakerIcon.setOnClickListener { onMuteClicked(it) }

        binding.backgroundImage.setOnClickListener { onSpeakerClicked(it) }

        binding.secondaryImage.setOnClickListener { onHangUpClicked(it) }

        TrackLifecycleApp.getInstance().release()
        // Compared with == true so that a null result counts as not in a call and shows the
        // connecting text.
        if (TrackLifecycleApp.isInCall() == true) {
            onRoomConnected()
        } else {
            binding.durationText.setText(getString(R.string.call_connecting))
            isConnected = false
        }
    }

    private fun onHangUpClicked(it: View) {
        hangUp(true)
    }

    private fun onSpeakerClicked(it: View) {
        isSpeakerOn = if (isSpeakerOn) {
            binding.backgroundImage.setImageResource(R.drawable.ic_speaker_off) // Speaker OFF drawable
            audioManager.setAudioDevice(RTCAudioManager.AudioDevice.EARPIECE)
            false
        } else {
            binding.backgroundImage.setImageResource(R.drawable.ic_speaker_on) // Speaker ON drawable
            audioManager.setAudioDevice(RTCAudioManager.AudioDevice.SPEAKER_PHONE)

            true
        }
    }

    private fun onMuteClicked(it: View) {
        // The value posted is the opposite of the new isMuted: true when unmuting, false when
        // muting.
        isMuted = if (isMuted) {
            // 🔊 Unmute microphone
            binding.speakerIcon.setImageResource(R.drawable.ic_mic_on)
            CallEventManager.getInstance().postTrackMuteChanged(true)
            audioManager.setMicrophoneMute(false)
            false
        } else {
            // 🔇 Mute microphone
            binding.speakerIcon.setImageResource(R.drawable.ic_mic_off)
            CallEventManager.getInstance().postTrackMuteChanged(false)
            audioManager.setMicrophoneMute(true)
            true
        }
    }

    private fun receivingPreviousFragmentData() {
        // The !! throws if there are no arguments or the name key is absent.
        val participantName =
            arguments?.getString("com.elsafen.voip.TO_PARTICIPANT_NAME")!!

        // Get isJoin flag from the calling fragment
        isJoin =
            arguments?.getBoolean("com.elsafen.voip.CALL_ACCEPTED") == true

        Log.d(
            "test_AudioCallFragment",
            "receivingPreviousFragmentData:isJoin = $isJoin & participantName = $participantName"
        )

        // Show the participant name and announce the participant to join
        binding.nameText.text = participantName
        CallEventManager.getInstance().addListener(this)
        CallEventManager.getInstance().postParticipateToJoin(participantName)

    }

    override fun onRoomEvent(roomEvent: CustomRoomEvent) {
        when (roomEvent.type) {
            RoomEventType.ROOM_CONNECTED -> {
                onRoomConnected()
            }
            RoomEventType.ROOM_CONNECTING ->{
                onRoomConnecting()
            }
            // Room end or leave
            RoomEventType.LEAVE_ROOM, RoomEventType.REJECTED_CALL, RoomEventType.FAILED_TO_CONNECT_OUTGOING -> {
                hangUp(false)
            }

            else -> {}
        }
    }
    private fun onRoomConnecting() {
        isConnected = false
        binding.durationText.setText(getString(R.string.call_connecting))
        // Cancels the pending tick so the connecting text is not overwritten; startTime is left as
        // it was for a later reconnect.
        timerHandler?.removeCallbacks(timerRunnable)
    }

    // Call connected
    private fun onRoomConnected() {
        isConnected = true
        // 1. Only set startTime if it's not already set (e.g. after reconnect)
        if (startTime <= 0L) {
            startTime = System.currentTimeMillis()
        }
        // 2. Start timer updates
        val handler = timerHandler ?: Handler(Looper.getMainLooper())
        timerHandler = handler
        handler.removeCallbacks(timerRunnable)
        handler.postDelayed(timerRunnable, 1000)
    }

    private val timerRunnable = object : Runnable {
        override fun run() {
            try{
                val handler = timerHandler!!
                // Reposting before the work keeps the chain going even if the display update below
                // throws.
                handler.postDelayed(this, 1000)

                val currentTime = System.currentTimeMillis()
                val elapsed = currentTime - startTime
                // Example: elapsed 3,725,400 ms gives 3725 s, which shows as 1h:2m:5s.
                val seconds = (elapsed / 1000).toInt()

                // Hours wrap every 86400 seconds, so a 25-hour call shows 1h.
                val hours = seconds % 86400 / 3600
                val minutes = seconds / 60 % 60
                val sec = seconds % 60

                // Only update UI if the fragment is still active
                if (isVisible) {
                    binding.durationText.text = String.format(Locale.ENGLISH, "%dh:%dm:%ds", hours.coerceAtLeast(0), minutes.coerceAtLeast(0), sec)
                }
            }catch (ex:Exception){
                ex.printStackTrace()
            }
        }
    }

    private fun hangUp(isShowConfirmationDialog: Boolean) {
        (requireActivity() as CallActivity).apply {
            // Does nothing while the activity is finishing or destroyed, so no dialog is shown on
            // a dying window.
            if (!isFinishing && !isDestroyed) {
                if (isShowConfirmationDialog) {
                    createMaterialConfirmationDialog { dialog, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            CallEventManager.getInstance().removeListener(this@AudioCallFragment)
                            timerHandler?.removeCallbacks(timerRunnable)
                            finishCall()
                        }
                    }.show()
                } else {
                    CallEventManager.getInstance().removeListener(this@AudioCallFragment)
                    timerHandler?.removeCallbacks(timerRunnable)
                    finishCall()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view binding so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Repeats the teardown so the listener and timer are cleared even when hangUp never ran.
        CallEventManager.getInstance().removeListener(this)
        timerHandler?.removeCallbacks(timerRunnable)
    }
}
