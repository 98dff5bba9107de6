/*
 * Runs one LiveKit voice call for the app: it reads the server URL and both user ids from the call
 * builder, connects a room, turns LiveKit room events into CallEventManager posts, and ends the
 * call through one debounced cleanup path. Control comes in through connectToRoom, joinRoom and
 * CustomRoomEvents delivered to onRoomEvent. The flags connected, connecting and joinRequested let
 * a join that is asked for before the room is ready be finished later. The tracks list is shared
 * between coroutines and is only read or changed inside synchronized(tracks).
 */
package com.elsafen.voip.call

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import com.elsafen.voip.PtoPCallBuilder
import com.elsafen.voip.listener.CallEventManager
import com.elsafen.voip.listener.CustomRoomEventListener
import com.elsafen.voip.model.CustomRoomEvent
import com.elsafen.voip.model.RoomEventType
import com.elsafen.voip.model.TrackInfo
import io.livekit.android.LiveKit
import io.livekit.android.events.RoomEvent
import io.livekit.android.room.Room
import io.livekit.android.room.participant.LocalParticipant
import io.livekit.android.room.track.AudioTrack
import io.livekit.android.room.track.VideoTrack
import io.livekit.android.util.flow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Registers itself with CallEventManager in the constructor, so custom call events reach
 * handleRoomEvent through onRoomEvent.
 */
class RoomManager : CustomRoomEventListener{


    private val context: Context

    private var token: String? = null

    private lateinit var room: Room
    private lateinit var localParticipant: LocalParticipant

    private var retryCount = 0

    private val tag = "RoomManager"
    private val debugEnabled = true

    /**
     * Set true by onConnected or setConnected(true), and set false by disconnect and failure
     * events, resetState and the retry path.
     */
    private var connected: Boolean = false
    /**
     * Stays true after a successful connect and is cleared only by resetState or the retry path,
     * so any later connectToRoom call returns early until cleanup runs.
     */
    private var connecting: Boolean = false
    /**
     * A join that was asked for before the room and local participant were ready; onConnected and
     * the end of the connect coroutine both check it and call joinRoom.
     */
    private var joinRequested  = false

    /**
     * The local audio track is put at index 0 and remote tracks are appended. Every access here
     * and in the room event handlers is wrapped in synchronized(tracks).
     */
    private val tracks = ArrayList<TrackInfo>()
    private var eventsJob: Job? = null
    private var localAudioJob: Job? = null


    private var connectedAt: Long = 0

    private var localUserId: String? = null
    private var peerId: String? = null

    private var wakeLock : PowerManager.WakeLock?=null
    /**
     * Time of the last leave cleanup, used by postLeaveCleanup. At 0 the first cleanup request
     * always passes the check.
     */
    private var lastDisconnectTime: Long = 0

    private val callBuilder : PtoPCallBuilder

    private var callEventManager: CallEventManager

    constructor(context: Context) {
        this.context = context
        this.callBuilder = PtoPCallBuilder.getOrCreate(context)
        callEventManager = CallEventManager.getInstance()
        // At construction the lateinit room and participant are not yet set, so this only resets
        // the flags and counters.
        resetState()
        this.callEventManager.addListener(this)
    }

    /**
     * Clears the call flags and retry count, then cleans up the participant and disconnects the
     * room, but only if connectToRoom has already assigned them.
     */
    fun resetState() {
        connecting = false
        connectedAt = 0
        connected = false
        joinRequested = false
        retryCount = 0
        if (this::localParticipant.isInitialized) {
            localParticipant.cleanup()
        }
        if (this::room.isInitialized) {
            room.disconnect()
        }
    }

    /**
     * Called only on the main thread through postLeaveCleanup. The finally block dismisses the
     * incoming call notification, stops CallService and clears the builder even if the dispatch or
     * the wake lock release throws.
     */
    private fun runLeaveCleanup() {
        try {
            Log.d(tag,"disconnected call to room")
            // The time is stamped before the LEAVE_ROOM dispatch, so if that event comes back
            // through handleRoomEvent, postLeaveCleanup drops it because fewer than 5000 ms have
            // passed.
            lastDisconnectTime = System.currentTimeMillis()
            callEventManager.dispatchEvent(CustomRoomEvent(type = RoomEventType.LEAVE_ROOM, participantName = localUserId, error = "Failed to connect room"))
            resetState()
            if(wakeLock!=null&&wakeLock!!.isHeld){
                wakeLock?.release()
            }
        } catch (e: Exception) {
            logException(e)
        } finally {
            NotificationUtils.dismissIncomingCall()
            CallService.stopService()
            callBuilder.clear()
        }
    }

    private fun setLocalMuted(muted: Boolean) {
        GlobalScope.launch{
            // Returns quietly when no connect has assigned room and participant yet, so a mute
            // event that arrives before connecting does nothing.
            if (!this@RoomManager::room.isInitialized || !this@RoomManager::localParticipant.isInitialized) {
                return@launch
            }
            localParticipant.setMicrophoneEnabled(muted)
            localParticipant.setMicrophoneEnabled(muted)
        }
    }

    /**
     * Marks the room connected, notifies listeners, and finishes any join that is still waiting.
     */
    private fun onConnected(event: RoomEvent.Connected){
        val name = event.room.name
        val sid = event.room.sid ?: "null"
        Log.i(tag,"onConnected:  name: $name sid: $sid")
        connectedAt = System.currentTimeMillis()
        connected=true
        callEventManager.postRoomConnected()
        if (joinRequested) {
            joinRoom()
        }
    }
    /**
     * Uses the quality event as another sign that the peer is present: when the reporting
     * participant's identity matches peerId, ignoring case, it posts participant connected. A null
     * peerId never matches.
     */
    private fun onConnectionQualityChanged(event: RoomEvent.ConnectionQualityChanged){
        Log.i(tag,"onConnectionQualityChanged: ${event.quality}")
        if(event.participant.identity != null){
            val identity = event.participant.identity!!
            Log.d(tag, "onParticipantConnected"+identity )

            if (peerId.equals(event.participant.identity!!, ignoreCase = true)) {
                Log.d(tag,"Connected from my end $localUserId and accepted call participant $peerId   ")
                callEventManager.postParticipantConnected(event.participant.identity!!,event.room.name!!)
            }
        }
    }
    private fun onDataReceived(event: RoomEvent.DataReceived){
        Log.i(tag,"onDataReceived: ${event.data}")
    }
    private fun onDisconnected(event: RoomEvent.Disconnected){
        val name = event.room.name
        val sid = event.room.sid ?: "null"
        Log.i(tag,"onDisconnected:  name: $name sid: $sid")
        connected=false
    }
    private fun onFailedToConnect(event: RoomEvent.FailedToConnect){
        connected=false
    }
    private fun onParticipantConnected(event: RoomEvent.ParticipantConnected){
        if(event.participant.identity != null){
            val sid = event.participant.sid
            val identity = event.participant.identity!!
            Log.d(tag, "onParticipantConnected $sid $identity")
            if (peerId.equals(event.participant.identity!!, ignoreCase = true)) {
                Log.d(tag,"Connected from my end $localUserId and accepted call participant $peerId   ")
                callEventManager.postParticipantConnected(event.participant.identity!!,event.room.name!!)
            }
        }
    }
    /**
     * Only the departure of the peer ends the call. Other participants leaving only produce a log
     * line.
     */
    private fun onParticipantDisconnected(event: RoomEvent.ParticipantDisconnected){
        val sid = event.room.sid ?: "null"
        val name = event.room.name
        val identity = event.participant.identity!!
        Log.d(tag, "onParticipantDisconnected$identity"+"sid$sid name$name")
        var index: Int = -1
        if(tracks.isNotEmpty()){
            index = synchronized(tracks) { tracks.indexOfFirst{ it.participantIdentity ==  identity } }
        }
        // The remote peer left the room, so the call ends
        if (peerId.equals(identity, ignoreCase = true)) {
            postLeaveCleanup()
        }
    }
    private fun onReconnecting(event: RoomEvent.Reconnecting){
        Log.i(tag,"onReconnecting: ")
    }
    private fun onTrackMuted(event: RoomEvent.TrackMuted){
        callEventManager.postTrackMuted()
    }
    /**
     * The identity is unwrapped with !! before the null check below, so an identity-less
     * participant throws here and that check is always true.
     */
    private fun onTrackPublished(event: RoomEvent.TrackPublished){
        val sid = event.participant.sid
        val identity = event.participant.identity!!
        Log.i(tag, "onTrackPublished $sid$identity")
        if(event.participant.identity != null){
            Log.d(tag, "onParticipantConnected"+event.participant.identity!! )
            if (peerId.equals(event.participant.identity!!, ignoreCase = true)) {
                Log.d(tag,"Connected from my end $localUserId and accepted call participant $peerId   ")
                callEventManager.postParticipantConnected(event.participant.identity!!,event.room.name!!)
            }
        }
    }
    /**
     * Stores each subscribed remote audio or video track with its owner's identity. A participant
     * joined event is posted only on outgoing calls, where the peer subscribing means the callee
     * answered. Exceptions from the !! unwraps are passed to logException.
     */
    private fun onTrackSubscribed(event: RoomEvent.TrackSubscribed){
        try {
            val sid = event.participant.sid
            val identity = event.participant.identity!!
            Log.i(tag, "onTrackSubscribed $sid$identity")
            val track = event.track
            synchronized(tracks) {
                if (track is VideoTrack) {
                    tracks.add(TrackInfo(null,track,event.participant.identity!!))
                }
                if (track is AudioTrack) {
                    tracks.add(TrackInfo(track,null,event.participant.identity!!))
                }
            }
            if (peerId.equals(event.participant.identity!!, ignoreCase = true)) {
                if(TrackLifecycleApp.isOutgoingCall) {
                    Log.d(tag,"Joined from my end $localUserId and accepted call participant $peerId   ")
                    callEventManager.postParticipantJoined(event.participant.identity!!,event.room.name!!)
                }else{
                    Log.d(tag,"participant $peerId Started and Joined  but not yet accepted call from my end $localUserId")
                }
            }
        } catch (e: Exception) {
            logException(e)
        }
    }
    private fun onTrackSubscriptionFailed(event: RoomEvent.TrackSubscriptionFailed){
        Log.i(tag,"onTrackSubscriptionFailed: ${event.exception}")
    }
    private fun onTrackUnsubscribed(event: RoomEvent.TrackUnsubscribed){
        try {
            val sid = event.participant.sid
            val identity = event.participant.identity!!
            Log.i(tag,"onTrackUnsubscribed  $sid $identity")
            val track = event.track
            if (track is VideoTrack) {
                // Only the first entry whose video track's sid matches is removed. The return
                // keeps a video track from also being checked as audio.
                synchronized(tracks) {
                    val index: Int = tracks.indexOfFirst { it.videoTrack != null && it.videoTrack!!.sid ==  track.sid }
                    if (index != -1) {
                        tracks.removeAt(index)
                    }
                }
                return
            }
            if (track is AudioTrack) {
                synchronized(tracks) {
                    val index: Int = tracks.indexOfFirst { it.audioTrack != null && it.audioTrack!!.sid ==  track.sid }
                    if (index != -1) {
                        tracks.removeAt(index)
                    }
                }
                return
            }
        } catch (e: Exception) {
            logException(e)
        }
    }

    override fun onRoomEvent(event: CustomRoomEvent) {
        handleRoomEvent(event)
    }

    /**
     * Needs non-empty peer and local ids from the builder and no connect already under way. It
     * then replaces any earlier room, starts the event collector and, when the coroutine runs,
     * gets a token if none is cached and connects.
     */
    fun connectToRoom() {
        // LiveKit URL and call participants
        val url = callBuilder.getLiveKitUrl()
        peerId = callBuilder.getParticipantName()
        localUserId = callBuilder.getUsername()

        val validPeerId = !peerId.isNullOrEmpty()
        val validLocalId = !localUserId.isNullOrEmpty()
        val canConnect = validPeerId && validLocalId

        if(!canConnect){
            Log.e(tag, "user not available.")
            return
        }

        if(connecting) {
            Log.e(tag, "Already connecting to room...")
            return
        }
        connecting = true
        // Only reached with connected still true from an earlier room. The join runs against that
        // state before the new room replaces it.
        if(joinRequested && connected) {
            joinRoom()
        }
        // Create a coroutine scope
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            try {
                // Cancels the collector of the previous room and releases that room before a new
                // one is created, so its events are no longer routed here.
                eventsJob?.cancel()
                if (this@RoomManager::room.isInitialized) {
                    room.release()
                }
                room = LiveKit.create(context)
                // A child coroutine, so events are collected while room.connect suspends below;
                // each LiveKit event type is passed to its handler.
                eventsJob = launch{
                    room.events.events.collect { event ->
                        when (event) {
                            is RoomEvent.TrackSubscribed -> onTrackSubscribed(event)
                            is RoomEvent.TrackUnsubscribed -> onTrackUnsubscribed(event)
                            is RoomEvent.TrackPublished -> onTrackPublished(event)
                            is RoomEvent.ParticipantConnected -> onParticipantConnected(event)
                            is RoomEvent.ParticipantDisconnected -> onParticipantDisconnected(event)
                            is RoomEvent.Connected -> onConnected(event)
                            is RoomEvent.Disconnected -> onDisconnected(event)
                            is RoomEvent.FailedToConnect -> onFailedToConnect(event)
                            is RoomEvent.TrackSubscriptionFailed -> onTrackSubscriptionFailed(event)
                            is RoomEvent.TrackMuted -> onTrackMuted(event)
                            is RoomEvent.ConnectionQualityChanged -> onConnectionQualityChanged(event)
                            is RoomEvent.DataReceived -> onDataReceived(event)
                            is RoomEvent.Reconnecting -> onReconnecting(event)
                            else -> Log.i(tag,"Unknown event: $event")
                        }
                    }
                }
                // A token set through setToken or cached by an earlier attempt is reused;
                // otherwise a token is requested, with the outgoing call flag passed along.
                if(token.isNullOrEmpty()){
                    token = RegisterDevice().getAdvancedToken(TrackLifecycleApp.isOutgoingCall)
                }
                if(token.isNullOrEmpty()){
                    hangUp()
                    return@launch
                }
                // Connect to the room
                Log.d("service","ADVANCE_TOKEN received")
                room.connect(url, token!!)

                // Get the local participant
                localParticipant = room.localParticipant
                // Mic and camera start off after connecting; joinRoom turns the mic on once the
                // call is joined.
                localParticipant.setMicrophoneEnabled(false)

                localParticipant.setCameraEnabled(false)

                Log.i(tag,"Connect: localParticipant created")
                // If onConnected already ran the join, joinRequested is false by now, so the join
                // happens once.
                if (joinRequested) {
                    joinRoom()
                }

            } catch (e: Exception) {
                println("There was an error connecting to the room 4: ${e.message} url: $url")
                // Retries twice before giving up. First failure: retryCount 0, raised to 1, retry.
                // Second failure: 1 to 2, retry. Third failure: 2 > 1, so the count is reset and
                // the call is hung up. Clearing connecting first lets the recursive call pass its
                // guard.
                if (connecting) {
                    if (retryCount > 1) {
                        retryCount = 0
                        hangUp()
                    } else {
                        connecting = false
                        setConnected(false)
                        Log.d(tag, "reconnecting to room")
                        retryCount++
                        connectToRoom()
                    }
                }
            }
        }
    }

    /**
     * Debounces cleanup to one run per 5 seconds and runs it on the main looper. Example: a
     * cleanup at t=100000 ms blocks a request at 103000 (98000 is not greater than 100000), while
     * a request at 106000 passes (101000 > 100000).
     */
    fun postLeaveCleanup() {
        val millis = 5000

        if (System.currentTimeMillis() - millis > lastDisconnectTime) {
            Handler(Looper.getMainLooper()).post {
                runLeaveCleanup()
            }
        }
    }

    /**
     * On outgoing calls, listeners first get failed to connect, then the usual debounced cleanup
     * runs.
     */
    fun hangUp() {
        if(TrackLifecycleApp.isOutgoingCall){
            callEventManager.postFailedToConnect()
        }
        postLeaveCleanup()
    }

    fun handleRoomEvent(event: CustomRoomEvent) {
        when (event.type) {
            RoomEventType.ROOM_DISCONNECTED -> {
            }
            RoomEventType.ROOM_CONNECT -> {
                // Stores the participant name from the event. connectToRoom then sets peerId again
                // from the call builder before it uses it.
                peerId = event.participantName.orEmpty()
                connectToRoom()
            }
            RoomEventType.FAILED_TO_CONNECT_OUTGOING,
            RoomEventType.REJECTED_CALL -> {
                // On an incoming call, a failure or rejection shows a missed call notification for
                // the peer before cleanup.
                if(!TrackLifecycleApp.isOutgoingCall) {
                    NotificationUtils.showMissedCall(context, peerId, true)
                }
                postLeaveCleanup()
            }

            // Accepting the call shows the joined notification, then joins, which connects first
            // if the room is not ready.
            RoomEventType.PARTICIPATE_TO_JOIN_ROOM -> {
                NotificationUtils.showJoinedCallNotification(context,peerId)
                joinRoom()
            }
            RoomEventType.PARTICIPANT_JOINED -> {
            }
            RoomEventType.LEAVE_ROOM,
            -> {
                postLeaveCleanup()
            }
            RoomEventType.TRACK_MUTED -> {
                // Both mute events go through setLocalMuted, which passes the flag straight to
                // setMicrophoneEnabled.
                setLocalMuted(true)
            }
            RoomEventType.TRACK_UNMUTED -> {
                setLocalMuted(false)
            }
            RoomEventType.RINGING -> {
                Log.i("Service","Ringing..")
            }
            else -> {
            }
        }
    }

    fun isConnected(): Boolean {
        return connected
    }

    fun isRoomConnected(): Boolean {
        return connected
    }

    fun isConnecting(): Boolean {
        return connecting
    }

    /**
     * The lock is held only while the coroutine is being launched. The body runs later on a
     * GlobalScope thread, so two calls can run their bodies at the same time.
     */
    @Synchronized
    fun joinRoom() {
        GlobalScope.launch {
            try {
                if (!this@RoomManager::room.isInitialized) {
                    joinRequested = true
                    connectToRoom()
                    return@launch
                }
                Log.i(tag,"onJoinRoom")
                // With no room connection or local participant yet, it records the join and asks
                // connectToRoom. That call returns early if a connect is already under way, and
                // the pending flag is picked up when the connect finishes.
                if (!isConnected() || !this@RoomManager::localParticipant.isInitialized) {
                    joinRequested = true
                    connectToRoom()
                    return@launch
                }
                joinRequested = false

                localParticipant.setMicrophoneEnabled(true)
                localParticipant.setCameraEnabled(false)
                Log.d(tag, "localParticipant: ${localParticipant.identity} id: ${localParticipant.sid} name: ${localParticipant.name}")

                // Replaces any earlier collector, so only one coroutine watches the local audio
                // publications.
                localAudioJob?.cancel()
                localAudioJob = launch{
                    localParticipant::audioTrackPublications.flow.collect {
                        // Takes the track of the first publication only. The none check keeps one
                        // entry per track object each time the flow emits again.
                        val audioTrack = it.firstOrNull()?.second as? AudioTrack

                        if (localUserId != null && audioTrack != null) {
                            synchronized(tracks) {
                                if (tracks.none { it.audioTrack == audioTrack }) {
                                    tracks.add(0, TrackInfo(audioTrack, null, localUserId!!, false))
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                logException(e)
                println("There was an error connecting to the room 5: ${e.message}")
                hangUp()
            }
        }
    }

    fun setConnected(value: Boolean) {
        this.connected = value
    }

    fun setToken(value: String?) {
        this.token = value
    }
    companion object {
        /**
         * An empty body, so the exceptions passed here leave no trace. Callers go on with their
         * own handling, such as hangUp.
         */
        fun logException(e: Exception) {
            // Exceptions are deliberately swallowed here.
        }
    }
}
