/*
 * Runs one voice call as a foreground service. onStartCommand reads the participant name and an
 * optional access token from the intent, registers with CallEventManager and hands off to
 * handleCallIntent, which picks the incoming or outgoing path. connectToRoom builds a room in a
 * fresh coroutine scope, collects its RoomEvent stream into the on* handlers, and retries failed
 * attempts. Joining is separate: joinRoom either starts a connect or, while `connected` is false,
 * sets joinPending so onConnected finishes the join. Every teardown goes through
 * scheduleDisconnect, which posts disconnectFromRoom to the main thread; that method then stops
 * the service.
 */
package com.elsafen.voip.call

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.util.Log

import com.elsafen.voip.PtoPCallBuilder
import com.elsafen.voip.listener.CallEventManager
import com.elsafen.voip.listener.CustomRoomEventListener
import com.elsafen.voip.model.CustomRoomEvent
import com.elsafen.voip.model.RoomEventType
import com.elsafen.voip.model.TrackInfo

import io.ktor.client.HttpClient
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
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Implements CustomRoomEventListener so that onRoomEvent receives app-level call events once
 * onStartCommand registers the service; onDestroy removes it again.
 */
class CallServiceBackUp : Service(), CustomRoomEventListener {
    private val tag: String = "CallServiceBackUp"
    private val autoReconnect: Boolean = true

    companion object {
        /**
         * Set in onStartCommand to the service that is running.
         */
        private var instance: CallServiceBackUp? = null
        fun logException(e: Exception) {
        }
    }

    /**
     * Set by onConnected and cleared on Disconnected, FailedToConnect and teardown; joinRoom
     * defers while it is false.
     */
    private var connected: Boolean = false
    private var connectedTimeMillis: Long = 0
    private var callerId: String? = null
    private var serverUrl: String?  = null
    /**
     * Comes from the start intent when present; otherwise connectToRoom fetches one, and a retry
     * reuses a token that an earlier attempt obtained.
     */
    private var accessToken: String?  = null
    private lateinit var participantName: String
    private var wakeLock: PowerManager.WakeLock? = null
    private lateinit var webRtcInstance: PtoPCallBuilder
    /**
     * Every access is wrapped in synchronized(trackInfos) because the room-event collector and
     * joinRoom's audio collector run on different coroutines; each entry fills either its audio
     * slot or its video slot.
     */
    private val trackInfos = mutableListOf<TrackInfo>()
    private lateinit var room: Room
    private lateinit var localParticipant: LocalParticipant
    private var outgoing = false
    /**
     * Stamped when teardown starts; scheduleDisconnect ignores requests that arrive within 5
     * seconds of it.
     */
    private var lastDisconnectTime: Long = 0
    private var httpClient: HttpClient? = null
    private var reconnectCount: Int = 0
    /**
     * Cleared by disconnectFromRoom so that a connect coroutine failing after teardown does not
     * start another attempt.
     */
    private var reconnectEnabled: Boolean = true
    /**
     * Set when joinRoom runs before the room is connected; onConnected checks it and calls
     * joinRoom again.
     */
    private var joinPending = false
    /**
     * Holds the scope of the latest connect attempt so that it can be cancelled by the next
     * attempt or by teardown.
     */
    private var roomScope: CoroutineScope? = null

    /**
     * callerId and serverUrl are refreshed from PtoPCallBuilder on every start; connectToRoom
     * needs both to be non-null.
     */
    private fun handleCallIntent(toName: String, action: String?, extras: Bundle) {
        callerId = webRtcInstance.getUsername()
        serverUrl = webRtcInstance.getLiveKitUrl()
        if ("voip.intent.action.call.INCOMING" == action) {
            outgoing = false
            // An accepted incoming call is connected but not joined; joining waits for
            // PARTICIPATE_TO_JOIN_ROOM in onRoomEvent.
            if(canAcceptIncomingCall() && !ActivityFlowController.isCallActivityOnTop(this)){
                NotificationUtils.showCallNotification(this, extras, true)
                connectToRoom(false)
                return
            }
            NotificationUtils.showMissedCall(this, toName, false)
            stopService()
        } else if ("voip.intent.action.call.CONNECT_OUTGOING" == action && canConnectOutgoing()) {
            outgoing = true
            NotificationUtils.showCallNotification(this, extras, false)
            connectToRoom(false)
            return
        } else {
            Log.d(tag, "Invalid details")
        }
        stopService()
    }

    /**
     * The lock covers only building the room and launching the coroutine; the connect work itself
     * runs later inside that coroutine.
     */
    @Synchronized
    private fun connectToRoom(reconnect: Boolean) {
        // With no server URL or caller id there is nothing to connect to, so the else branch ends
        // the call.
        if (serverUrl != null && callerId != null) {
            // Turned back on for each attempt, since teardown turns it off.
            reconnectEnabled = true
            room = LiveKit.b(applicationContext)
            // Cancelling the previous scope stops the earlier collector, so one room's events are
            // never handled by two collectors.
            roomScope?.cancel()
            // With a SupervisorJob, a failure in one top-level coroutine of this scope does not
            // cancel the scope itself.
            val scope = CoroutineScope(Dispatchers.b() + SupervisorJob())
            roomScope = scope
            scope.launch {
                try {
                    // A child coroutine keeps collecting events while the parent goes on to fetch
                    // a token and connect; it is launched before the connect call.
                    launch {
                        room.u0().a()
                            .collect { event ->
                                when (event) {
                                    is RoomEvent.TrackSubscribed -> onTrackSubscribed(event)
                                    is RoomEvent.TrackUnsubscribed -> onTrackUnsubscribed(event)
                                    is RoomEvent.TrackPublished -> onTrackPublished(event)
                                    is RoomEvent.ParticipantConnected -> onParticipantConnected(
                                        event
                                    )

                                    is RoomEvent.ParticipantDisconnected -> onParticipantDisconnected(
                                        event
                                    )

                                    is RoomEvent.Connected -> onConnected(event)
                                    is RoomEvent.Disconnected -> onDisconnected(event)
                                    is RoomEvent.FailedToConnect -> onFailedToConnect(event)
                                    is RoomEvent.TrackSubscriptionFailed -> onTrackSubscriptionFailed(
                                        event
                                    )

                                    is RoomEvent.TrackMuted -> onTrackMuted(event)
                                    is RoomEvent.ConnectionQualityChanged -> onConnectionQualityChanged(
                                        event
                                    )

                                    is RoomEvent.DataReceived -> onDataReceived(event)
                                    is RoomEvent.Reconnecting -> onReconnecting(event)
                                    else -> {
                                        // Event types without a handler are only logged.
                                        Log.i(tag, "Unknown event: $event")
                                    }
                                }
                            }
                    }
                    // A token is requested only when the intent carried none; the outgoing flag is
                    // passed through to the request.
                    if (accessToken.isNullOrEmpty()){
                        accessToken =  RegisterDevice().getAdvancedToken(outgoing)
                    }
                    // If the token is still missing after the request, the call ends instead of
                    // attempting to connect.
                    if (accessToken.isNullOrEmpty()){
                        endCall()
                        return@launch
                    } else {
                        Log.d("service", "ADVANCE_TOKEN received")
                    }
                    room.j0(
                        serverUrl!!, accessToken!!
                    )
                    Log.i(tag, "Connect: localParticipant created")
                    // localParticipant is assigned only after the connect call returns, which is
                    // why joinRoom and teardown check isInitialized before using it.
                    localParticipant = room.v0()
                    localParticipant.t0(false)
                    localParticipant.r0(false)
                    // Only a join-driven connect continues straight into joinRoom, which defers
                    // itself to onConnected when the room is not connected yet.
                    if (reconnect) {
                        joinRoom()
                    }
                } catch (e: Exception) {
                    "There was an error connecting to the room 4: ${e.message} url: $serverUrl".also {
                        System.out.println(
                            it
                        )
                    }
                    // isActive is false once teardown has cancelled the scope, so a cancelled
                    // attempt never retries.
                    if (reconnectEnabled && isActive) {
                        // Trace: the first failure moves reconnectCount from 0 to 1 and retries,
                        // the second moves it to 2 and retries, and the third sees 2 > 1, resets
                        // the count and ends the call, so there are at most three attempts.
                        if (reconnectCount > 1) {
                            reconnectCount=0
                            endCall()
                        } else {
                            Log.d(tag, "reconnecting to room")
                            // The client is dropped before retrying so the next attempt does not
                            // reuse it.
                            httpClient = null
                            reconnectCount++
                            connectToRoom(false)
                        }
                    }

                }
            }
        } else {
            endCall()
        }
    }

    /**
     * Debounces teardown. With lastDisconnectTime at 10_000, a request at 14_000 gives 9_000,
     * which is not greater, so it is ignored; a request at 15_001 goes through. The first call
     * always passes because the field starts at 0.
     */
    private fun scheduleDisconnect() {
        if(System.currentTimeMillis() - 5000 > lastDisconnectTime) {
            // Posting to the main looper runs teardown on the main thread even when the request
            // comes from a coroutine thread.
            Handler(Looper.getMainLooper()).post { disconnectFromRoom() }
        }
    }

    private fun disconnectFromRoom() {
        try {
            Log.d(tag, "disconnected call to room")
            // Stamped before LEAVE_ROOM is dispatched. If that dispatch reaches this service's
            // onRoomEvent, the resulting scheduleDisconnect falls inside the 5-second window and
            // does nothing.
            lastDisconnectTime = System.currentTimeMillis()
            CallEventManager.getInstance().dispatchEvent(
                CustomRoomEvent(
                    type = RoomEventType.LEAVE_ROOM,
                    participantName = callerId,
                    message = "Failed to connect room"
                )
            )
            NotificationUtils.stopRingtone()
            // Teardown can run before a connect ever finished, for example when the token fetch
            // fails, so both lateinit fields are checked first.
            if (::localParticipant.isInitialized) {
                localParticipant.c()
            }
            if (::room.isInitialized) {
                room.k0()
            }
            // Cleared before the scope is cancelled so that a catch block still running in the
            // connect coroutine will not retry.
            reconnectEnabled = false
            roomScope?.cancel()
            connectedTimeMillis = 0
            connected = false
            joinPending = false
            reconnectCount=0
            if (httpClient != null) {
                httpClient!!.close()
                httpClient = null
            }
            // The wake lock is released only while it is held; it also expires by itself after the
            // timeout set in onCreate.
            if (wakeLock != null) {
                if (wakeLock!!.isHeld) {
                    wakeLock!!.release()
                }
            }
        } catch (e: Exception) {
            logException(e)
        } finally {
            // The service is stopped even if a teardown step throws.
            stopService()
        }
    }

    /**
     * Only the caller side reports a failed connection; both sides then schedule teardown.
     */
    private fun endCall() {
        if (outgoing) {
            CallEventManager.getInstance().postFailedToConnect()
        }
        scheduleDisconnect()
    }

    /**
     * True when PtoPCallBuilder reports no room uuid, or when its username is non-empty.
     */
    private fun canAcceptIncomingCall(): Boolean {
        val currentUserId: String = webRtcInstance.getUsername()
        return webRtcInstance.getRoomUuid() == null ||
                currentUserId.length != 0
    }

    /**
     * callerId was just set from getUsername in handleCallIntent, so this is true when that value
     * is null or non-empty.
     */
    private fun canConnectOutgoing(): Boolean {
        val currentUserId: String = webRtcInstance.getUsername()
        return callerId == null || currentUserId.length != 0
    }

    /**
     * Runs on GlobalScope; before a room and local participant exist, the request is ignored.
     */
    private fun setMicMuted(muted: Boolean) {
        GlobalScope.launch {
            if (::room.isInitialized) {
                if (::localParticipant.isInitialized) {
                    localParticipant.t0(muted)
                    localParticipant.t0(muted)
                }
            }

        }
    }

    /**
     * Records the connect time and finishes a join that was deferred while the room was still
     * connecting.
     */
    private fun onConnected(event: RoomEvent.Connected ) {
        connectedTimeMillis = System.currentTimeMillis()
        connected = true
        CallEventManager.getInstance().postRoomConnected()
        if(joinPending) {
            joinRoom()
        }
    }

    /**
     * Uses the same name match as onParticipantConnected: when the value from event.b().h() equals
     * participantName, ignoring case, a quality change is posted as participant connected.
     */
    private fun onConnectionQualityChanged(event: RoomEvent.ConnectionQualityChanged ) {
        Log.i(tag, "onConnectionQualityChanged: ${event.c()}")
        if (event.b().h() != null) {
            val name: String = event.b().h()!!
            Log.d(tag, "onParticipantConnected" + name)
            if (participantName.equals(event.b().h()!!, ignoreCase = true)) {
                Log.d(
                    tag,
                    "Connected from my end " + callerId + " and accepted call participant " + participantName + "   "
                )
                CallEventManager.getInstance().postParticipantConnected(event.b().h()!!, event.a().z0()!!)
            }
        }
    }

    private fun onDataReceived(event: RoomEvent.DataReceived ) {
        Log.i(tag, "onDataReceived: ${event.b()}")
    }

    /**
     * Only the flag is cleared here; teardown is driven by participant departure and call events
     * instead.
     */
    private fun onDisconnected(event: RoomEvent.Disconnected ) {
        connected = false
    }

    private fun onFailedToConnect(event: RoomEvent.FailedToConnect ) {
        connected = false
    }
    /**
     * Only the expected remote participant is reported; any other participant is just logged.
     */
    private fun onParticipantConnected(event: RoomEvent.ParticipantConnected ) {
        if (event.b().h() != null) {
            val name: String = event.b().h()!!
            Log.d(tag, "onParticipantConnected" + name)
            if (participantName.equals(event.b().h()!!, ignoreCase = true)) {
                Log.d(tag, "Connected from my end " + callerId + " and accepted call participant " + participantName + "   ")
                CallEventManager.getInstance().postParticipantConnected(event.b().h()!!, event.a().z0()!!)
            }
        }
    }

    /**
     * Only the departure of the expected participant, compared ignoring case, ends the call; other
     * departures are only logged.
     */
    private fun onParticipantDisconnected(event: RoomEvent.ParticipantDisconnected ) {
        val sid = event.a().H0()
        val name: String? = event.a().z0()
        val name1: String = event.b().h()!!
        Log.d(tag, "onParticipantDisconnected" + name1 + "sid" + sid + " name" + name)
        synchronized(trackInfos) {
        if(trackInfos.isNotEmpty()) {
            for (trackInfo in trackInfos) {
                if(trackInfo.participantIdentity == name1) {
                    break
                }
            }
        }
        }
        if(participantName.equals(name1, ignoreCase = true)){
            scheduleDisconnect()
        }
    }

    private fun onReconnecting(event: RoomEvent.Reconnecting ) {
        Log.i(tag, "onReconnecting: ${event.a()}")
    }

    private fun onTrackMuted(event: RoomEvent.TrackMuted ) {
        CallEventManager.getInstance().postTrackMuted()
    }

    /**
     * Uses the same name match as onParticipantConnected, so a publication from the expected
     * participant is posted as participant connected.
     */
    private fun onTrackPublished(event: RoomEvent.TrackPublished ) {
        Log.i(tag, "onTrackPublished" + event.b().h()!!)
        if (event.b().h() != null) {
            val name: String = event.b().h()!!
            Log.d(tag, "onParticipantConnected" + name)
            if (participantName.equals(event.b().h()!!, ignoreCase = true)) {
                Log.d(tag, "Connected from my end " + callerId + " and accepted call participant " + participantName + "   ")
                CallEventManager.getInstance().postParticipantConnected(event.b().h()!!, event.a().z0()!!)
            }
        }
    }

    /**
     * Each subscribed track is stored as a TrackInfo with one of its two slots filled. Only the
     * calling side posts participant joined; the receiving side just logs, because it has not
     * accepted yet.
     */
    private fun onTrackSubscribed(event: RoomEvent.TrackSubscribed ) {
        Log.i(tag, "onTrackSubscribed" + event.b().h()!!)
        val track = event.c()
        synchronized(trackInfos) {
        if (track is VideoTrack) {
            trackInfos.add(TrackInfo(null, track , event.b().h()!!))
        }
        if (track is AudioTrack) {
            trackInfos.add(TrackInfo(track, null, event.b().h()!!))
        }
        }
        if(participantName.equals(event.b().h()!!, ignoreCase = true) ){
            if(outgoing) {
                Log.d(tag, "Joined from my end " + callerId + " and accepted call participant " + participantName + "   ")
                CallEventManager.getInstance().postParticipantJoined(event.b().h()!!, event.a().z0()!!)
            } else {
                Log.d(tag, "participant " + participantName + " Started and Joined  but not yet accepted call from my end " + callerId )
            }

        }
    }

    private fun onTrackSubscriptionFailed(event: RoomEvent.TrackSubscriptionFailed ) {
        Log.i(tag, "onTrackSubscriptionFailed: ${event.b()}")
    }

    /**
     * Removes at most one entry, the first whose track of the same kind matches by h().
     */
    private fun onTrackUnsubscribed(event: RoomEvent.TrackUnsubscribed ) {
        Log.i(tag, "onTrackUnsubscribed" + event.b().h()!!)
        val track = event.c()
        synchronized(trackInfos) {
        if (track is VideoTrack) {
            var index = -1
            var idx = 0
            for (trackInfo in trackInfos) {
                // entries holding only an audio track have no video track to match
                if (trackInfo.videoTrack?.h() == track.h()) {
                    index = idx
                    break
                }
                idx++
            }
            // The index is found first and the entry is removed after the loop, because removing
            // inside a for-each over the list would throw ConcurrentModificationException.
            if (index != -1) {
                trackInfos.removeAt(index)
            }
        } else if (track is AudioTrack) {
            var index = -1
            var idx = 0
            for (trackInfo in trackInfos) {
                // entries holding only a video track have no audio track to match
                if (trackInfo.audioTrack?.h() == track.h()) {
                    index = idx
                    break
                }
                idx++
            }
            if (index != -1) {
                trackInfos.removeAt(index)
            }
        }
        }
    }

    /**
     * Clears the incoming-call notification, removes the foreground notification and stops the
     * service; any exception goes to logException.
     */
    private fun stopService() {
        try {
            NotificationUtils.dismissIncomingCall()
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        } catch (ex: Exception) {
            logException(ex)
        }

    }

    /**
     * The service enters the foreground with its notification before doing anything else.
     */
    override fun onCreate() {
        super.onCreate()
        NotificationUtils.showNotification(this, 1521, NotificationUtils.buildForegroundNotification(this))
        val powerManager = (getSystemService(POWER_SERVICE) as PowerManager).newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK, "voice:MyWakelockTag"
        )
        wakeLock = powerManager
        // 15*60*1000 = 900000 ms, so the partial wake lock expires after 15 minutes even if
        // teardown never releases it.
        powerManager.acquire((15*60*1000L))
    }

    override fun onDestroy() {
        super.onDestroy()
        // When destruction follows the stopSelf in disconnectFromRoom, this request falls inside
        // the 5-second window and is skipped.
        scheduleDisconnect()
        CallEventManager.getInstance().removeListener(this)
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        instance = this
        webRtcInstance = PtoPCallBuilder.getInstance(this)
        // A missing extra becomes "", which the isNotEmpty check below rejects.
        participantName = intent?.getStringExtra("com.elsafen.voip.TO_PARTICIPANT_NAME") ?: ""
        accessToken =  intent?.getStringExtra("com.elsafen.voip.ACCESS_TOKEN")
        val action = intent?.action
        // Registered on every start command and removed in onDestroy.
        CallEventManager.getInstance().addListener(this)
        if (participantName.isNotEmpty() && intent != null && intent.extras != null) {
            handleCallIntent(participantName, action, intent.extras!!)
            // START_STICKY is returned on both paths, including after the service has asked to
            // stop.
            return START_STICKY
        } else {
            Log.d(tag, "Invalid details")

        }
        stopService()
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onRoomEvent(roomEvent: CustomRoomEvent) {
        val eventType: RoomEventType? = roomEvent.type
        // Shows the joined notification and then joins; the join may be deferred if the room is
        // still connecting.
        if (eventType === RoomEventType.PARTICIPATE_TO_JOIN_ROOM) {
            NotificationUtils.showJoinedCallNotification(this, participantName)
            joinRoom()
        } else if (eventType === RoomEventType.PARTICIPANT_JOINED) {
            // ignored
        } else if (eventType === RoomEventType.REJECTED_CALL || eventType === RoomEventType.FAILED_TO_CONNECT_OUTGOING) {
            // A missed-call notice is shown only on the receiving side.
            if (!outgoing) {
                NotificationUtils.showMissedCall(this, participantName, true)
            }
            scheduleDisconnect()
        } else if (eventType === RoomEventType.RINGING) {
            Log.i("Service", "Ringing..")
        } else if (eventType === RoomEventType.LEAVE_ROOM) {
            scheduleDisconnect()
        } else if (eventType === RoomEventType.ROOM_DISCONNECTED) {
            // ignored
        } else if (eventType === RoomEventType.ROOM_CONNECT) {
            // Replaces the expected participant before connecting; joining still waits for a
            // separate join event.
            participantName = roomEvent.participantName?: ""
            connectToRoom(false)
        } else if(eventType === RoomEventType.TRACK_MUTED) {
            setMicMuted(true)
        } else if(eventType === RoomEventType.TRACK_UNMUTED) {
            setMicMuted(false)
        }
    }
     /**
      * Returns immediately; the work runs on GlobalScope and takes one of three paths: start a
      * connect, defer, or publish and track local audio.
      */
     @Synchronized
    fun joinRoom() {
        GlobalScope.launch {
            try {
                // With no room yet, the room is built and connectToRoom(true) is called, which
                // calls joinRoom again after its connect call; that second pass then proceeds or
                // defers.
                if (!::room.isInitialized) {
                    room = LiveKit.b(applicationContext)
                    connectToRoom(true)
                    return@launch
                }
                Log.i(tag, "onJoinRoom")
                // Defers until onConnected sees joinPending; until teardown, the flag stays set.
                if (!connected || !::localParticipant.isInitialized) {
                    joinPending = true
                    return@launch
                }
                localParticipant.t0(true)
                localParticipant.r0(false)
                Log.d(
                    tag,
                    "localParticipant: ${localParticipant.h()} id: " + localParticipant.l() + " name: " + localParticipant.j()
                )
                // Watches the local audio publications and puts the first local audio track at the
                // front of trackInfos under callerId.
                launch {
                    localParticipant::audioTrackPublications.flow
                        .collect(FlowCollector { audioTracks ->
                            val firstAudioTrackPub = audioTracks.firstOrNull()
                            // An empty publication list, or a second pair element that is not an
                            // AudioTrack, gives null, and nothing is added.
                            val audioTrack = firstAudioTrackPub?.second as? AudioTrack
                            if (callerId != null && audioTrack != null) {
                                synchronized(trackInfos) {
                                    // The none check keeps repeated emissions from adding the same
                                    // track twice.
                                    if (trackInfos.none { it.audioTrack == audioTrack }) {
                                        trackInfos.add(0, TrackInfo(audioTrack, null, callerId!!, false))
                                    }
                                }
                            }
                        })
                }
            } catch (e: Exception) {
                logException(e)
                "There was an error connecting to the room 5: ${e.message}".also {
                    println(
                        it
                    )
                }
                // Any failure while joining ends the call.
                endCall()
            }
        }
    }

}
