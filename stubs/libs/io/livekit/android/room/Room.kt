// Stand-in for LiveKit's Room (see io.livekit.android.LiveKit). connect() reads the room and the
// participant from the access token and joins that room of the in-process MediaServer; the events
// of the other participants reach this room's event flow.
package io.livekit.android.room

import android.content.Context
import android.util.Base64
import io.livekit.android.events.EventListenable
import io.livekit.android.events.RoomEvent
import io.livekit.android.renderer.TextureViewRenderer
import io.livekit.android.room.participant.LocalParticipant
import io.livekit.android.room.participant.RemoteParticipant
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

class Room internal constructor(private val context: Context) {

    private val eventBus = MutableSharedFlow<RoomEvent>(extraBufferCapacity = 64, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    val events: EventListenable<RoomEvent> = object : EventListenable<RoomEvent> {
        override val events: SharedFlow<RoomEvent> = eventBus.asSharedFlow()
    }

    /** The room's name, empty until connected. */
    var name: String = ""
        private set

    var sid: String? = null
        private set

    var metadata: String? = null
        private set

    val localParticipant: LocalParticipant = LocalParticipant(this)

    internal val remotes = LinkedHashMap<String, RemoteParticipant>()

    val remoteParticipants: Map<String, RemoteParticipant>
        get() = synchronized(remotes) { LinkedHashMap(remotes) }

    /** The server URL this room is connected to, null when it is not. */
    internal var url: String? = null

    /**
     * Joins the room that the token names, as the participant it names. A token that names no
     * room or participant fails the connection, as the media server would refuse it.
     */
    suspend fun connect(url: String, token: String) {
        val grant = try {
            val parts = token.split(".")
            require(parts.size == 3) { "not a signed access token" }
            val claims = JSONObject(String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)))
            val video = claims.getJSONObject("video")
            require(video.optBoolean("roomJoin")) { "the token grants no room join" }
            Triple(video.getString("room"), claims.getString("sub"), claims.optString("name", claims.getString("sub")))
        } catch (e: Exception) {
            val error = Exception("could not connect: invalid token: ${e.message}", e)
            emit(RoomEvent.FailedToConnect(this, error))
            throw error
        }
        if (this.url != null) {
            disconnect()
        }
        name = grant.first
        localParticipant.identity = grant.second
        localParticipant.name = grant.third
        // the join takes a round trip to a real server, by which time the caller's event
        // collector runs: wait (a little) for one, so that Connected is not sent to no one
        withTimeoutOrNull(1000) { eventBus.subscriptionCount.first { it > 0 } }
        MediaServer.join(this, url, grant.first)
    }

    fun disconnect() {
        if (url != null) {
            MediaServer.leave(this)
        }
    }

    /** Leaves the room; the room is not used again. */
    fun release() {
        disconnect()
    }

    /** Prepares a view for video tracks to render into. */
    fun initVideoRenderer(viewRenderer: TextureViewRenderer) {
        viewRenderer.initialized = true
    }

    internal fun connected(url: String, sid: String, metadata: String?) {
        this.url = url
        this.sid = sid
        this.metadata = metadata
    }

    internal fun disconnected() {
        url = null
        synchronized(remotes) { remotes.clear() }
    }

    internal fun emit(event: RoomEvent) {
        eventBus.tryEmit(event)
    }
}
