/*
 * Joins a LiveKit room for an audio call and lists the subscribed video tracks in a RecyclerView.
 * onCreate inflates the layout, creates the Room and the adapter, then asks for permissions and
 * calls connectToRoom only once every needed permission is granted. connectToRoom starts
 * collecting room events, fetches a token from the application server with a JSON POST, connects,
 * turns the microphone on and the camera off. The event handlers edit participantTracks in place
 * and tell the adapter which position changed, because the adapter holds that same list. leaveRoom
 * disconnects, closes the HTTP client and finishes the activity.
 */
@file:JvmName("RoomLayoutActivityKt")
@file:JvmMultifileClass

package com.elsafen.voip

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.elsafen.voip.databinding.ActivityRoomLayoutBinding
import com.elsafen.voip.model.TrackInfo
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
import io.livekit.android.events.collect
import io.livekit.android.room.Room
import io.livekit.android.room.track.VideoTrack
import io.livekit.android.util.flow
import kotlinx.coroutines.launch

private val TAG = "RoomLayoutActivity"

class RoomLayoutActivity : AppCompatActivity() {
    private lateinit var binding: ActivityRoomLayoutBinding
    /**
     * The adapter is handed this exact list, so it must only be mutated in place, followed by the
     * notify call for the same index; the local track goes in at position 0 and remote tracks are
     * appended.
     */
    private val participantTracks: MutableList<TrackInfo> = mutableListOf()

    private lateinit var participantName: String
    private lateinit var participantAdapter: ParticipantAdapter
    private lateinit var applicationServerUrl: String
    private lateinit var room: Room
    private lateinit var roomName:String
    /**
     * With expectSuccess set, a non-2xx reply from the token endpoint throws, which lands in the
     * catch block of connectToRoom and leaves the room.
     */
    private val client = HttpClient(CIO) {
        expectSuccess = true
        install(ContentNegotiation) { json() }
    }


    private fun connectToRoom() {
        // Missing intent extras fall back to fixed defaults, so the activity still tries to join a
        // room.
        participantName = intent.getStringExtra("com.elsafen.voip.FROM_PARTICIPANT_NAME") ?: "Participant1"
        roomName = intent.getStringExtra("com.elsafen.voip.ROOM_NAME") ?: "1234567"
        binding.statusText.text = roomName

        lifecycleScope.launch {
            // The event collector is started before connect so that events raised while connecting
            // are seen; as a child of lifecycleScope it is cancelled when the activity is
            // destroyed.
            launch {
                room.events.collect { event ->
                    when (event) {
                        // room events
                        is RoomEvent.TrackSubscribed -> onTrackSubscribed(event)
                        is RoomEvent.TrackUnsubscribed -> onTrackUnsubscribed(event)
                        is RoomEvent.ParticipantConnected -> onParticipantConnected(event)
                        is RoomEvent.ParticipantDisconnected -> onParticipantDisconnected(event)
                        else -> {}
                    }
                }
            }
            // Both URLs come from PtoPCallBuilder; applicationServerUrl must be set before
            // getToken reads it.
            val url = PtoPCallBuilder.getOrCreate(applicationContext).getLiveKitUrl()
            applicationServerUrl = PtoPCallBuilder.getOrCreate(applicationContext).getServerUrl();


            // Any exception from fetching the token, connecting or toggling devices shows a toast
            // and leaves the room.
            try {
                val token = getToken(roomName, participantName)
                Log.d("JOINED_TOKEN", "token received")

                room.connect(url, token)
                val localParticipant = room.localParticipant
                localParticipant.setMicrophoneEnabled(true)
                localParticipant.setCameraEnabled(false)
                launch {
                    // Each emission of the local video publications whose first entry carries a
                    // VideoTrack inserts that track at the top of the list.
                    localParticipant::videoTrackPublications.flow.collect {
                        val videoTrack = it.firstOrNull()?.second as? VideoTrack
                        if (videoTrack != null) {
                            participantTracks.add(0, TrackInfo(null, videoTrack = videoTrack, participantIdentity = participantName, isLocal = true,))
                            participantAdapter.notifyItemInserted(0)
                        }
                    }
                }

                // Reached only on success, so the spinner shown in onCreate stays visible until
                // the connection completes.
                binding.progressBar.isVisible = false
            } catch (e: Exception) {
                println("There was an error connecting to the room 1: ${e.message}")
                Toast.makeText(this@RoomLayoutActivity, "Failed to join room", Toast.LENGTH_SHORT).show()
                leaveRoom()
            }
        }
    }

    private suspend fun getToken(roomName: String, participantName: String): String {
        // The endpoint is the server URL with "token" appended directly, so a base of "/api/"
        // posts to "/api/token"; the JSON reply is decoded into TokenResponse.
        val response: TokenResponse = client.post("$applicationServerUrl" + "token") {
            contentType(ContentType.Application.Json)
            setBody(TokenRequest(participantName, roomName))
        }.body()
        return response.token
    }

    private fun initRecyclerView() {
        // Built in onCreate before any connection, since the event handlers call notify methods on
        // this adapter.
        participantAdapter = ParticipantAdapter(participantTracks, room)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = participantAdapter
    }

    private fun leaveRoom() {
        // Disconnects first, then releases the HTTP client, then closes the screen.
        room.disconnect()
        client.close()
        finish()
    }

    private fun onParticipantConnected(event: RoomEvent.ParticipantConnected) {

        // Only logs; joining participants add nothing to the list until one of their tracks is
        // subscribed.
        if (event.participant.identity != null) {
            Log.d(TAG,"onParticipantConnected" + event.participant.identity!!);
        }
    }

    private fun onParticipantDisconnected(event: RoomEvent.ParticipantDisconnected) {
        val sid = event.room.sid
        val name = event.room.name
        Log.d(TAG,"onParticipantDisconnected" + event.participant.identity!! + "sid"+ (sid?.toString() ?: "null" ) + " name" + name);
        participantTracks.any { participant ->
            participant.participantIdentity == event.participant.identity!!
        }
        // Ends this side of the call whenever a participant leaves a room whose name contains
        // roomName, e.g. room "1234567" with roomName "1234567".
        if (name.contains(roomName)) {
            leaveRoom()
        }
    }

    private fun onTrackSubscribed(event: RoomEvent.TrackSubscribed) {
        val track = event.track
        val identity = event.participant.identity
        Log.i(TAG, "onTrackSubscribed" + identity!!)
        if (track is VideoTrack) {
            participantTracks.add(TrackInfo(null, videoTrack = track, participantIdentity = identity))
            // After appending, the new item sits at size minus one, e.g. a list that grows to 3
            // items notifies position 2.
            val trackUpdateIndex: Int = participantTracks.size - 1
            participantAdapter.notifyItemInserted(trackUpdateIndex)
        }
    }

    private fun onTrackUnsubscribed(event: RoomEvent.TrackUnsubscribed) {
        Log.i(TAG, "onTrackUnsubscribed" + event.participant.identity!!)

        val track = event.track
        if (track is VideoTrack) {
            // Tracks are matched by sid; -1 means the track was never listed, so nothing is
            // removed or notified.
            val trackUpdateIndex = participantTracks.indexOfFirst {
                it.videoTrack!!.sid == track.sid
            }
            if (trackUpdateIndex != -1) {
                participantTracks.removeAt(trackUpdateIndex)
                participantAdapter.notifyItemRemoved(trackUpdateIndex)
            }
        }
    }

    private fun requestNeededPermissions(onHasPermissions: () -> Unit) {
        // The callback toasts every denied permission and runs onHasPermissions only when all
        // requested ones were granted.
        val requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions(),
        ) { permissions ->
            var hasPermissions = true
            permissions.entries.forEach {
                if (!it.value) {
                    Toast.makeText(this, "Missing permission: ${it.key}", Toast.LENGTH_SHORT).show()
                    hasPermissions = false
                }
            }
            if (hasPermissions) {
                onHasPermissions()
            }
        }

        // Only permissions not yet granted are requested; if none remain the callback runs at once
        // without showing a prompt.
        val neededPermissions = audioCallPermissions
            .filter {
                ContextCompat.checkSelfPermission(
                    this,
                    it,
                ) != PackageManager.PERMISSION_GRANTED
            }
            .toTypedArray()

        if (neededPermissions.isEmpty()) {
            onHasPermissions()
        } else {
            requestPermissionLauncher.launch(neededPermissions)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRoomLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Stays visible until connectToRoom succeeds.
        binding.progressBar.isVisible = true

        binding.actionButton.setOnClickListener {
            leaveRoom()
        }

        // The room must exist before initRecyclerView, because the adapter is constructed with it.
        room = LiveKit.create(applicationContext)
        initRecyclerView()
        // Connecting waits for the permission result, so nothing joins the room while permissions
        // are denied.
        requestNeededPermissions { connectToRoom() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Makes sure the room is disconnected and the client closed when the activity goes away.
        leaveRoom()
    }

    companion object {
        /**
         * On API 33 and above the set adds Bluetooth connect and scan and notification posting to
         * the phone-state, audio and call permissions.
         */
        private var audioCallPermissions =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    arrayOf(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    arrayOf(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS,
                        Manifest.permission.CALL_PHONE,
                        Manifest.permission.RECORD_AUDIO)
                }
    }
}
