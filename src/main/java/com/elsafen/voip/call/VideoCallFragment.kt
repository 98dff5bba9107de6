/*
 * Drives the in-call screen: it inflates the layout, routes audio to the speakerphone, wires four
 * toggle buttons and shows an elapsed-time counter that ticks once a second on the main looper.
 * When the view is created it reads the call arguments, subscribes to CallEventManager and posts a
 * join event. Later room events start, reset or end the call. startTimer, resetTimer, endCall and
 * onDestroy all share the timer runnable, its Handler and startTime, and each of them clears any
 * pending tick before posting or stopping. Teardown removes the listener and stops the timer
 * before asking CallActivity to finish the call.
 */
package com.elsafen.voip.call

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.elsafen.voip.R
import com.elsafen.voip.databinding.FragmentVideoCallBinding
import com.elsafen.voip.listener.CallEventManager
import com.elsafen.voip.listener.CustomRoomEventListener
import com.elsafen.voip.model.CustomRoomEvent
import com.elsafen.voip.model.RoomEventType
import java.util.Locale
import kotlin.properties.Delegates

class VideoCallFragment : Fragment(), CustomRoomEventListener {

    /**
     * Set true by startTimer, and false by resetTimer and by onViewCreated when no call is active.
     */
    private var connected: Boolean? = false

    private var binding: FragmentVideoCallBinding? = null

    private var speakerOn = true

    private var videoOn = false

    private var micOn = false

    /**
     * Epoch millis of the first ROOM_CONNECTED. It stays zero until startTimer runs.
     */
    var startTime: Long = 0
        private set

    /**
     * Created lazily on the main looper by startTimer, so ticks run on the UI thread.
     */
    var timerHandler: Handler? = null
        private set

    private var audioManager: RTCAudioManager? = null

    /**
     * Registered in a field initializer because AndroidX requires result launchers to be
     * registered before the fragment reaches CREATED.
     */
    private val imagePickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
           onImagePicked(result)
        }


    /**
     * Acts only on RESULT_OK with a non-null URI, and then just logs the URI path.
     */
    private fun onImagePicked(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data

            val imageUri: Uri? = data?.data

            if (imageUri != null) {
                Log.d("test_ImageRelated", "Image Uri from gallery is - :   " + imageUri.path + " ")
            }
        }
    }

    private val timerRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                // Reposting first keeps the chain ticking even if formatting below throws into the
                // catch. For example, 3725 elapsed seconds give second 5, minute 2 (62 % 60) and
                // hour 1, which is shown as "1h:2m:5s".
                timerHandler!!.postDelayed(this, 1000)
                val seconds = ((System.currentTimeMillis() - startTime) / 1000).toInt()
                val second = seconds % 60
                val minutes = seconds / 60
                val minute = minutes % 60
                val hours = seconds % (24 * 3600)
                val hour = hours / 3600
                val clampedHour = if (hour < 0) 0 else hour
                val clampedMinute = if (minute < 0) 0 else minute
                // Skips the UI write while the fragment is not visible, while the chain keeps
                // running.
                if (isVisible) {
                    binding!!.nameText.text =
                        String.format(Locale.ENGLISH, "%dh:%dm:%ds", clampedHour, clampedMinute, second)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Needs the host to be CallActivity. With confirm set, teardown waits for the dialog's
     * positive button, and any other choice leaves the call running.
     */
    private fun endCall(confirm: Boolean) {
        val activity: CallActivity = requireActivity() as CallActivity
        // A finishing or destroyed activity cannot show a dialog or finish the call again.
        if (activity.isFinishing || activity.isDestroyed) return

        if (confirm) {
            activity.createMaterialConfirmationDialog(
                DialogInterface.OnClickListener { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The listener is removed first so that no further room events reach this
                        // fragment during finishCall.
                        CallEventManager.getInstance().removeListener(this)
                        timerHandler?.removeCallbacks(timerRunnable)
                        activity.finishCall()
                    }
                }).show()
        } else {
            CallEventManager.getInstance().removeListener(this)
            timerHandler?.removeCallbacks(timerRunnable)
            activity.finishCall()
        }
    }

    /**
     * Valid only after onViewCreated assigns audioManager, otherwise the assertion throws.
     */
    private fun getAudioManager() = audioManager!!

    private fun getBinding() = binding!!

    private fun readArguments() {
        val participantName = arguments?.getString("com.elsafen.voip.TO_PARTICIPANT_NAME")
        // Throws if the caller omitted the participant-name argument.
        participantName!!

        // A missing flag reads as false, because null == true is false.
        isJoin = arguments?.getBoolean("com.elsafen.voip.CALL_ACCEPTED") == true

        Log.d("VideoCallFragment", "receivingPreviousFragmentData:isJoin = $isJoin & participantName = $participantName")
        // Registration happens before the post, so this fragment also receives the join event,
        // which onRoomEvent ignores.
        CallEventManager.getInstance().addListener(this)
        CallEventManager.getInstance().postParticipateToJoin(participantName)
    }

    /**
     * Reading this before readArguments assigns it throws IllegalStateException.
     */
    private var isJoin by Delegates.notNull<Boolean>()

    private fun startTimer() {
        connected = true
        // Keeps the original start on reconnect, so elapsed time is not restarted.
        if (startTime <= 0) {
            startTime = System.currentTimeMillis()
        }

        timerHandler = timerHandler ?: Handler(Looper.getMainLooper())

        // Removing first ensures repeated ROOM_CONNECTED events never queue two parallel tick
        // chains.
        timerHandler!!.removeCallbacks(timerRunnable)
        timerHandler!!.postDelayed(timerRunnable, 1000)
    }

    private fun resetTimer() {
        connected = false
        // Shows the placeholder string while the room is reconnecting.
        binding!!.nameText.setText(getString(R.string.stringSecond))
        if (timerHandler != null) {
            timerHandler!!.removeCallbacks(timerRunnable)
        }
    }

    override fun onRoomEvent(roomEvent: CustomRoomEvent) {
        // These three terminal events end the call without confirmation. Events of any other type
        // not listed here are ignored.
        if (roomEvent.type == RoomEventType.LEAVE_ROOM || roomEvent.type == RoomEventType.REJECTED_CALL ||
            roomEvent.type == RoomEventType.FAILED_TO_CONNECT_OUTGOING) {
            endCall(false)
        } else if(roomEvent.type == RoomEventType.ROOM_CONNECTING){
            resetTimer()
        }else if(roomEvent.type == RoomEventType.ROOM_CONNECTED){
            startTimer()
        }
    }
    private val pendingItems = mutableListOf<CustomRoomEvent?>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVideoCallBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Stops the singleton from keeping this fragment and the runnable from reposting after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        CallEventManager.getInstance().removeListener(this)
        timerHandler?.removeCallbacks(timerRunnable)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released here so the binding does not outlive the view, and later binding!! calls throw.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()

        audioManager = RTCAudioManager.create(requireContext())

        // Both the default and the current device are set, so routing starts on speakerphone.
        getAudioManager().let { audioManager ->
            audioManager.setDefaultAudioDevice(RTCAudioManager.AudioDevice.SPEAKER_PHONE)
            audioManager.setAudioDevice(RTCAudioManager.AudioDevice.SPEAKER_PHONE)
        }

        /*camera button click listener*/
        binding!!.cameraButton.setOnClickListener {
            if (videoOn) {
                videoOn = false
                binding!!.cameraButton.setImageResource(R.drawable.drawableFourth)
            } else {
                videoOn = true
                binding!!.cameraButton.setImageResource(R.drawable.drawableThird)
            }
        }

        /*speaker button click listener*/
        binding!!.speakerButton.setOnClickListener {
            // This button flips micOn and its icon only, without touching audio routing.
            if (micOn) {
                micOn = false
                binding!!.speakerButton.setImageResource(R.drawable.drawableSeventh)
            } else {
                micOn = true
                binding!!.speakerButton.setImageResource(R.drawable.drawableSixth)
            }
        }

        /*top image view button click listener*/
        binding!!.topImage.setOnClickListener {
            // Only this toggle changes audio routing, switching between earpiece and speakerphone.
            if (speakerOn) {
                speakerOn = false
                binding!!.topImage.setImageResource(R.drawable.drawableSecond)
                getAudioManager().apply {
                    setAudioDevice(RTCAudioManager.AudioDevice.EARPIECE)
                }
            } else {
                speakerOn = true
                binding!!.topImage.setImageResource(R.drawable.drawableFifth)
                getAudioManager().apply {
                    setAudioDevice(RTCAudioManager.AudioDevice.SPEAKER_PHONE)
                }
            }
        }

        /*mute button click listener*/
        binding!!.muteButton.setOnClickListener {
            // The mute button ends the call, after confirmation.
            endCall(true)
        }

        TrackLifecycleApp.getInstance().release()
        // A null result counts as no active call.
        val isCallActive = TrackLifecycleApp.isInCall() ?: false
        if (isCallActive) {
            startTimer()
        } else {
            binding!!.nameText.setText(getString(R.string.stringSecond))
            connected = false
        }
    }
}
