/*
 * Shows the incoming call screen: the caller image and name, accept and decline buttons, and a
 * front camera preview for video calls. onCreateView inflates the layout and schedules the ring
 * timeout. onViewCreated reads the call arguments, registers the fragment as a room event listener
 * and wires the buttons. onResume and onPause bind and unbind the camera preview. Accepting and
 * declining both stop the ringtone, unregister the listener and hand control to the host, which
 * must be a CallActivity. Room events that signal that the other side has hung up take the same
 * decline path as the button.
 */
package com.elsafen.voip.call

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.elsafen.voip.R
import com.elsafen.voip.listener.CallEventManager
import com.elsafen.voip.listener.CustomRoomEventListener
import com.elsafen.voip.model.CustomRoomEvent
import com.elsafen.voip.model.RoomEventType
import java.util.concurrent.ExecutionException

/**
 * Fragment for the incoming call UI.
 */
class IncomingCallFragment : Fragment(), CustomRoomEventListener {
    /**
     * Nullable because it is assigned in onCreateView; the camera callback dereferences it with
     * !!.
     */
    private var previewView: PreviewView? = null
    /**
     * Kept so that onPause can unbind the preview that the camera callback bound.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    private var fromParticipantName : String? = null;
    private var toParticipantName : String? = null;
    /**
     * Defaults to true, so the camera stays off unless the arguments ask for video.
     */
    private var audioOnly = true;
    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)



        val view = inflater.inflate(R.layout.fragment_incoming_call, container, false)
        previewView = view.findViewById(R.id.previewView)

        // Schedule timeout after 30 seconds
        NotificationUtils.scheduleTimeout(30000);


        return view
    }

    /**
     * Stops listening for room events when the fragment is destroyed.
     */
    override fun onDestroy() {
        // Covers the case where the fragment is destroyed without either button having been
        // pressed.
        CallEventManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    override fun onPause() {
        // Releases the camera while the screen is not in front; onResume binds it again.
        cameraProvider?.unbindAll();
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        val activity = requireActivity()
        // The preview is started only while the host activity is neither finishing nor destroyed.
        if (!activity.isFinishing && !activity.isDestroyed) {
            startCameraPreview(activity)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {


        val arguments = getArguments()
        // Without arguments the call is declined at once, before the fragment registers as a
        // listener.
        if (arguments == null) {
            Log.w(TAG, "Call fragment created with no arguments")
            declineCall()
            return
        }
        CallEventManager.getInstance().addListener(this)
        this.fromParticipantName = arguments.getString("com.elsafen.voip.FROM_PARTICIPANT_NAME")
        this.toParticipantName = arguments.getString("com.elsafen.voip.TO_PARTICIPANT_NAME")
        // A missing key means an audio-only call, which keeps the camera off.
        this.audioOnly = arguments.getBoolean("com.elsafen.voip.CALL_AUDIO_ONLY", true);
        val profileImage = view.findViewById<ImageView>(R.id.profileImage)
        val contactName = view.findViewById<TextView>(R.id.contactName)


        // The image is built from fromParticipantName, while the displayed name comes from
        // toParticipantName.
        UiUtils.applyContactImage(profileImage, "", this.fromParticipantName, false)

        // TextUtils.isEmpty is true for both null and empty names, so either one shows the
        // defaultParticipantName string.
        val remoteParticipant = if (TextUtils.isEmpty(this.toParticipantName)) {
            resources.getString(R.string.defaultParticipantName)
        } else {
            this.toParticipantName;
        }

        contactName.setText(remoteParticipant)

        // Answer call
        view.findViewById<View>(R.id.acceptCall).setOnClickListener {
            acceptIncomingCall()
        }

        // Decline call
        view.findViewById<View>(R.id.declineCall).setOnClickListener {
            declineCall()
        }
    }

    /**
     * Stops the ringtone and accepts the incoming call.
     */
    private fun acceptIncomingCall() {

        NotificationUtils.stopRingtone()
        // The listener is removed before accepting so that later room events, such as
        // DISCONNECTED, cannot call declineCall on this fragment.
        CallEventManager.getInstance().removeListener(this)
        // requireActivity throws if the fragment is detached, and the cast throws if the host is
        // not a CallActivity.
        val activity =  requireActivity() as CallActivity;
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.acceptCall()
        }

    }

    /**
     * Stops the ringtone and declines the incoming call.
     */
    private fun declineCall() {
        // The listener is removed first so that further room events cannot run declineCall again.
        CallEventManager.getInstance().removeListener(this)
        NotificationUtils.stopRingtone()
        val activity =  requireActivity() as CallActivity;
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.rejectToDeclineCall()
        }



    }

    private fun startCameraPreview(activity: Activity) {
        // Audio-only calls return before the camera provider is even requested.
        if (audioOnly) {
            Log.d(TAG, "Audio only call");
            return
        }
        val cameraProviderFuture = ProcessCameraProvider.getInstance(activity)

        // The callback runs on the main executor because changing view visibility and binding
        // CameraX use cases both need the main thread.
        cameraProviderFuture.addListener({
            previewView!!.visibility = View.VISIBLE

            try {
                // Build Preview use case
                val preview = Preview.Builder().build()

                preview.setSurfaceProvider(previewView!!.getSurfaceProvider())

                // Get CameraProvider
                cameraProvider = cameraProviderFuture.get()

                // Unbind any previous use case before binding a new one
                cameraProvider?.unbindAll()

                // Bind preview to lifecycle
                cameraProvider?.bindToLifecycle(this, CameraSelector.DEFAULT_FRONT_CAMERA, preview)
            } catch (e: ExecutionException) {
                // Each failure is only logged; the preview view stays visible, but no camera is
                // attached to it.
                Log.e(TAG, "Failed to start camera", e)
            } catch (e: InterruptedException) {
                Log.e(TAG, "Failed to start camera", e)
            } catch (e: IllegalStateException) {
                Log.e(TAG, "Failed to start camera", e)
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, "Failed to start camera", e)
            }
        }, ContextCompat.getMainExecutor(activity))
    }

    override fun onRoomEvent(roomEvent: CustomRoomEvent) {
        Log.d(TAG, "onRoomEvent: $roomEvent");
        val room = roomEvent.room
        when (roomEvent.type) {
            // A ring on another device is only logged and does not change the screen.
            RoomEventType.RINGING -> {
                if (room != null) {
                    Log.d(
                        TAG,
                        "Ringing by another device: " + room.name + ":" + room.metadata
                    )
                }
            }

            // Each of these five events is treated as the other party ending the call and goes
            // through the same decline path as the button.
            RoomEventType.DISCONNECTED,RoomEventType.LEAVE_ROOM,RoomEventType.ERROR,
            RoomEventType.TRACK_UNSUBSCRIBED, RoomEventType.TRACK_UNPUBLISHED -> {
                if (room != null) {
                    Log.d(
                        TAG,
                        "Remote hangup: " + room.name + ":" + room.metadata
                    )
                }
                // Other party stopped call
                declineCall()
            }

            else -> {
                // No other action
            }
        }
    }

    companion object {
        private const val TAG = "IncomingCallFragment"
    }
}
