/*
 * Runs a one-to-one LiveKit voice call screen. onCreate reads the caller, callee and room from the
 * launching Intent, picks a starting fragment from the Intent action, and waits for the audio
 * permissions before showing it. Unless the call is still ringing, it then posts JSON to the
 * application server for a join token, connects the Room with the microphone on and the camera
 * off, and routes room events to the track and participant handlers. Video tracks are kept in
 * participantTracks, and a published local track or a subscribed remote one moves the screen to
 * the active call through acceptCall. The room, HTTP client and activity are torn down together by
 * leaveRoom, reached from onDestroy, a failed join or a participant leaving the room.
 */
package com.elsafen.voip

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import android.view.WindowManager.LayoutParams
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.elsafen.voip.call.CallActivity
import com.elsafen.voip.call.IncomingCallFragment
import com.elsafen.voip.call.OutgoingCallFragment
import com.elsafen.voip.call.VideoCallFragment

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json

import io.livekit.android.LiveKit
import io.livekit.android.events.RoomEvent
import io.livekit.android.room.Room
import io.livekit.android.room.participant.LocalParticipant
import io.livekit.android.room.track.VideoTrack
import io.livekit.android.util.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

class CallActivityBackUp : AppCompatActivity() {
    /**
     * Records whether the screen was off when the call screen opened, so onDestroy reverses the
     * lock-screen settings only in that case.
     */
    private var mTurnScreenOffWhenDone = false

    /**
     * Video tracks of the call: the local track is inserted at index 0 and remote tracks are
     * appended, so the local one stays first once it exists.
     */
    val participantTracks = mutableListOf<TrackInfo>()

    private lateinit var fromParticipantName: String
    private lateinit var toParticipantName: String
    private lateinit var roomName: String
    private lateinit var livekitUrl: String
    private lateinit var applicationServerUrl: String
    private lateinit var room: Room

    /**
     * With expectSuccess set, a non-2xx reply to the token request throws instead of returning,
     * which lands in the catch block of connectToRoom; the JSON plugin serializes TokenRequest and
     * parses TokenResponse.
     */
    private val client = HttpClient(CIO) {
        expectSuccess = true
        install(ContentNegotiation) {
            json()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Cancel the incoming call notification
        val notificationManager =
            getSystemService(NotificationManager::class.java)
        // Uses the same tag and id 0 that the incoming call notification is posted under, so
        // opening the call screen removes the ringing notification.
        notificationManager.cancel("voip.intent.action.call.INCOMING", 0)
        // Any local broadcast with the CLOSE action ends the call through finishCall; registering
        // here, before any early finish, keeps the unregister in onDestroy balanced.
        LocalBroadcastManager.getInstance(this).registerReceiver(
            mFinishCallBroadcastReceiver,
            IntentFilter("voip.intent.action.call.CLOSE")
        )

        // The fallback names and room are used when the launching Intent omits these extras.
        fromParticipantName = intent.getStringExtra("com.elsafen.voip.FROM_PARTICIPANT_NAME") ?: "Participant1"
        toParticipantName = intent.getStringExtra("com.elsafen.voip.TO_PARTICIPANT_NAME") ?: "Participant1"
        roomName = intent.getStringExtra("com.elsafen.voip.ROOM_NAME") ?: "1234567"
        // The Room is created before the action checks, so it is already initialized when
        // onDestroy calls leaveRoom even after an early finish below.
        room = LiveKit.create(applicationContext)
        val calActivityBuilder = PtoPCallBuilder.getOrCreate(applicationContext)
        livekitUrl = calActivityBuilder.liveKitUrl
        applicationServerUrl = calActivityBuilder.serverUrl

        val action = intent.action
        if (action == null) {
            Log.w("CallActivityBackUp", "No intent or no valid action, unable to proceed")
            finish()
            return
        } else {
            // Clears the action so that later reads of intent.action in this activity see null.
            intent.setAction(null)
        }

        val extras = Bundle()
        // Calls are treated as audio-only unless the Intent says otherwise.
        extras.putBoolean(
            "com.elsafen.voip.CALL_AUDIO_ONLY",
            intent.getBooleanExtra("com.elsafen.voip.CALL_AUDIO_ONLY", true)
        )

        // Example: INCOMING with CALL_ACCEPTED false gives incoming_call and waits for acceptCall;
        // INCOMING accepted, or START, keeps active_call; CONNECT_OUTGOING gives the outgoing
        // fragment tag. The last three join the room as soon as permissions are held.
        var initialFragmentTag = "active_call" // Fragment tag to use with the action

        when (action) {
            "voip.intent.action.call.INCOMING" -> {
                val isCallAccepted: Boolean =
                    intent.getBooleanExtra("com.elsafen.voip.CALL_ACCEPTED", false)
                extras.putString("com.elsafen.voip.CALL_DIRECTION", "incoming")
                if (!isCallAccepted) {
                    initialFragmentTag = "incoming_call"
                }
            }
            "voip.intent.action.call.START" -> {
                extras.putString("com.elsafen.voip.CALL_DIRECTION", "outgoing")
            }
            "voip.intent.action.call.CONNECT_OUTGOING" -> {
                extras.putString("com.elsafen.voip.CALL_DIRECTION", "connect")
                initialFragmentTag = "voip.intent.action.call.OUTGOING_CALL"
            }
            else -> {
                Log.e("CallActivityBackUp", "Unknown call action '$action'")
                finish()
                return
            }
        }

        setContentView(R.layout.activity_call)

        // These window flags let the call show over the lock screen and wake the display on older
        // releases; onDestroy clears the same set.
        this.window.addFlags(
            LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON or
                    LayoutParams.FLAG_KEEP_SCREEN_ON or
                    LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    LayoutParams.FLAG_TURN_SCREEN_ON or
                    LayoutParams.FLAG_TRANSLUCENT_STATUS
        )

        // From API 27 the lock-screen and wake behaviour is also set through these activity
        // methods.
        if (VERSION.SDK_INT >= VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }

        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        mTurnScreenOffWhenDone = !powerManager.isInteractive

        topicAttach()

        // Call showFragment when required permissions are granted
        val finalInitialFragmentTag: String = initialFragmentTag
        // The fragment and the room connection both wait until every audio permission is held.
        // An incoming call that is still ringing joins the room only when acceptCall runs.
        requestNeededPermissions {
            showFragment(finalInitialFragmentTag, extras)
            if (finalInitialFragmentTag != "incoming_call") {
                connectToRoom()
            }
        }
    }

    /**
     * Currently does nothing.
     */
    private fun topicAttach() {
    }

    /**
     * Requests the call permissions that are not granted yet.
     */
    private fun requestNeededPermissions(onHasPermissions: () -> Unit) {
        // Registered from onCreate, which is before the activity starts, as the result API
        // requires. Each denied permission shows its own toast and calls declineCall; for example,
        // two denials give two toasts and no callback.
        val requestMultiplePermissions =
            registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()
            ) { permissions ->
                var isMissingPermission = false
                for (entry in permissions.entries) {
                    if (!entry.value) {
                        Toast.makeText(
                            this,
                            "Missing permission: " + entry.key,
                            Toast.LENGTH_SHORT
                        ).show()
                        declineCall()
                        isMissingPermission = true
                    }
                }
                if (!isMissingPermission) {
                    onHasPermissions()
                } else {
                    Log.w(TAG, "Audio permission missing, call declined")
                }
            }

        val permissions = CallActivity.audioCallPermissions
        val permissionsToRequestBuffer: MutableList<String> = ArrayList()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionsToRequestBuffer.add(permission)
            }
        }
        val permissionsToRequest = permissionsToRequestBuffer.toTypedArray<String>()
        // When everything is already granted the callback runs at once, still inside onCreate and
        // after setContentView, so fragment_container already exists.
        if (permissionsToRequest.isNotEmpty()) {
            requestMultiplePermissions.launch(permissionsToRequest)
        } else {
            onHasPermissions()
        }
    }

    /**
     * Shows the fragment for [tag].
     */
    private fun showFragment(tag: String, extras: Bundle?) {
        // A permission result or room event can arrive after the activity has begun finishing; no
        // fragment transaction is attempted then.
        if (isFinishing || isDestroyed) {
            return
        }

        val fragmentManager = supportFragmentManager
        // Tags double as the duplicate guard: acceptCall can run many times, but only one
        // active_call fragment is ever added.
        if (fragmentManager.findFragmentByTag(tag) != null) {
            // Fragment already added, nothing to do
            return
        }

        // Only these three tags are produced by this class; any other tag is a programming error.
        val fragment: Fragment = when (tag) {
            "voip.intent.action.call.OUTGOING_CALL" -> OutgoingCallFragment()
            "active_call" -> VideoCallFragment()
            "incoming_call" -> IncomingCallFragment()
            else -> throw IllegalArgumentException("Failed to create fragment: unknown tag $tag")
        }

        val arguments = fragment.arguments ?: Bundle()

        arguments.putString(
            "com.elsafen.voip.FROM_PARTICIPANT_NAME",
            this.fromParticipantName
        )
        arguments.putString(
            "com.elsafen.voip.TO_PARTICIPANT_NAME",
            this.toParticipantName
        )
        arguments.putString(
            "com.elsafen.voip.ROOM_NAME",
            this.roomName
        )
        if (extras != null) {
            // Extras are added after the names, so a key present in both would take the extras
            // value; the keys used here do not overlap.
            arguments.putAll(extras)
        }
        fragment.arguments = arguments

        val transaction = fragmentManager.beginTransaction()
        if (!fragment.isAdded) {
            transaction.add(R.id.fragment_container, fragment, tag)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        } else if (!fragment.isVisible) {
            transaction.show(fragment)
        }
        // commitNow applies the transaction synchronously, so the findFragmentByTag checks in
        // acceptCall and onTrackSubscribed see the fragment straight away.
        transaction.commitNow()
    }

    /**
     * This BroadcastReceiver listens for 'finish call' actions
     * and finishes this activity when it receives such actions.
     */
    private val mFinishCallBroadcastReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                finishCall()
            }
        }

    fun acceptCall() {
        // Accepting from the ringing screen joins the room, which onCreate left unjoined.
        if (supportFragmentManager.findFragmentByTag("incoming_call") != null
            && supportFragmentManager.findFragmentByTag("active_call") == null) {
            // Otherwise the room is already joined, either at startup or by an earlier acceptCall.
            connectToRoom()
        }
        val extras = Bundle()
        extras.putString("com.elsafen.voip.CALL_DIRECTION", "incoming")
        // The ringing fragment is not removed; the active call fragment is added to the same
        // container.
        showFragment("active_call", extras)
    }

    fun declineCall() {
        finish()
    }

    fun finishCall() {
        finish()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(mFinishCallBroadcastReceiver)
        this.window.clearFlags(
            LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON or
                    LayoutParams.FLAG_KEEP_SCREEN_ON or
                    LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    LayoutParams.FLAG_TURN_SCREEN_ON or
                    LayoutParams.FLAG_TRANSLUCENT_STATUS
        )
        // The lock-screen settings are reversed only when the screen was off at the start of the
        // call.
        if (mTurnScreenOffWhenDone && VERSION.SDK_INT >= VERSION_CODES.O_MR1) {
            setShowWhenLocked(false)
            setTurnScreenOn(false)
        }
        super.onDestroy()
        // Disconnects the room and closes the HTTP client; the finish call inside leaveRoom comes
        // while the activity is already being destroyed.
        leaveRoom()
    }

    private fun connectToRoom() {
        lifecycleScope.launch {
            // The event collector is a child coroutine started before connecting, so no event
            // emitted during connect is missed; it is cancelled along with lifecycleScope when the
            // activity is destroyed.
            launch {
                room.events.events.collect { event ->
                    when (event) {
                        is RoomEvent.TrackSubscribed -> onTrackSubscribed(event)
                        is RoomEvent.TrackUnsubscribed -> onTrackUnsubscribed(event)
                        is RoomEvent.ParticipantConnected -> onParticipantConnected(event)
                        is RoomEvent.ParticipantDisconnected -> onParticipantDisconnected(event)
                        else -> Log.e("CallActivityBackUp", "Unhandled event: $event")
                    }
                }
            }

            try {
                // Any failure from here on, including an HTTP error status from the token request
                // or a failed connect, goes to the catch block, which ends the call.
                val token = getToken(roomName, fromParticipantName)
                Log.d("JOINED_TOKEN", "Token received")
                room.connect(livekitUrl, token)

                val localParticipant = room.localParticipant
                localParticipant.setMicrophoneEnabled(true)
                localParticipant.setCameraEnabled(false)
                // Passes the enclosing coroutine as scope, so the publication collector is
                // cancelled with the rest of the room work.
                startToAcceptCallbacks(localParticipant, this)
            } catch (e: Exception) {
                e.printStackTrace()
                println("There was an error connecting to the room 2: ${e.message}")
                Toast.makeText(applicationContext, "Failed to join room", Toast.LENGTH_SHORT).show()
                leaveRoom()
            }
        }
    }

    /**
     * Adds the first local video track and shows the active call once it is published.
     */
    private fun startToAcceptCallbacks(localParticipant: LocalParticipant, scope: CoroutineScope) {
        scope.launch {
            // The flow emits the current publications, then each change. Every emission that
            // carries a video track calls acceptCall again; the track is stored only once.
            localParticipant::videoTrackPublications.flow.collect { publications ->
                val videoTrack = publications.firstOrNull()?.second as? VideoTrack
                if (videoTrack != null) {
                    if (participantTracks.none { it.track == videoTrack }) {
                        participantTracks.add(0, TrackInfo(videoTrack, fromParticipantName, true))
                    }
                    acceptCall()
                }
            }
        }
    }

    /**
     * The private constructor properties are still serialized, so the request body is a JSON
     * object with participantName and roomName fields.
     */
    @Serializable
    data class TokenRequest(
        private val participantName: String,
        private val roomName: String
    )

    @Serializable
    data class TokenResponse(val token: String)

    /**
     * Get token
     */
    private suspend fun getToken(roomName: String, participantName: String): String {
        /**
         * The path is appended by plain concatenation, so serverUrl must end with a slash for the
         * token path to be joined correctly.
         */
        val response = client.post(applicationServerUrl + "token") {
            contentType(ContentType.Application.Json)
            setBody(TokenRequest(participantName, roomName))
        }
        /**
         * Reads the token field of the JSON reply; a reply without that field makes
         * deserialization throw to the caller.
         */
        return response.body<TokenResponse>().token
    }

    private fun leaveRoom() {
        room.disconnect()
        client.close()
        // Every exit through leaveRoom also closes the activity, so a failed join never leaves a
        // dead call screen open.
        finish()
    }

    /**
     * Only logs; joining participants do not change the screen or the track list.
     */
    internal fun onParticipantConnected(event: RoomEvent.ParticipantConnected) {
        val currentName = event.participant.identity
        if (currentName != null) {
            Log.d("CallActivityBackUp", "onParticipantConnected$currentName")
        }
    }

    /**
     * On Participant Disconnected
     */
    internal fun onParticipantDisconnected(event: RoomEvent.ParticipantDisconnected) {
        val sid = event.room.sid
        val name = event.room.name
        Log.d(
            "CallActivityBackUp", "onParticipantDisconnected${event.participant.identity!!}" +
                    "sid${sid ?: "null"}" + " name$name"
        )
        // Finds the track entry of the participant who left by identity.
        val trackInfo = participantTracks.find { it.participantIdentity == event.participant.identity!! }
        // Leave when the room's name contains the name of the joined room
        val isValidRoom = name.contains(roomName)
        if (isValidRoom) {
            leaveRoom()
        }
    }

    internal fun onTrackSubscribed(event: RoomEvent.TrackSubscribed) {
        // The identity is asserted non-null here, so an event from a participant without an
        // identity throws.
        val subscribedIdentity = event.participant.identity!!
        Log.i("CallActivityBackUp", "onTrackSubscribed$subscribedIdentity")
        val videoTrack = event.track
        if (videoTrack is VideoTrack) {
            // Remote tracks are appended without a duplicate check, unlike the local track.
            participantTracks.add(
                TrackInfo(
                    track = videoTrack,
                    participantIdentity = event.participant.identity!!
                )
            )
            // As long as the ringing fragment is in the fragment manager, a remote track does not
            // switch screens; the call moves on only through the user accepting it or the local
            // track being published.
            if (supportFragmentManager.findFragmentByTag("incoming_call") == null) {
                acceptCall()
            }
        }
    }

    /**
     * Remove VideoTrack if the VideoTrack is unsubscribed.
     */
    internal fun onTrackUnsubscribed(event: RoomEvent.TrackUnsubscribed) {
        val unsubIdentity = event.participant.identity!!
        Log.i("CallActivityBackUp", "onTrackUnsubscribed$unsubIdentity")
        val videoTrack = event.track
        if (videoTrack is VideoTrack) {
            // Matches by track sid and removes only the first entry found; an unknown sid leaves
            // the list unchanged.
            val idx = participantTracks.indexOfFirst {
                it.track.sid == videoTrack.sid
            }
            if (idx >= 0) participantTracks.removeAt(idx)
        }
    }

    companion object {
        private const val TAG = "CallActivityBackUp"
    }
}
