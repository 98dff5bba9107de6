// Stand-in for LiveKit's participants (see io.livekit.android.LiveKit).
package io.livekit.android.room.participant

import io.livekit.android.room.MediaServer
import io.livekit.android.room.Room
import io.livekit.android.room.track.AudioTrack
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.TrackPublication
import io.livekit.android.room.track.VideoTrack
import io.livekit.android.util.FlowObservable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.UUID

enum class ConnectionQuality { EXCELLENT, GOOD, POOR, LOST, UNKNOWN }

open class Participant internal constructor(sid: String, identity: String?) : FlowObservable {
    var sid: String = sid
        internal set

    var identity: String? = identity
        internal set

    var name: String? = null
        internal set

    private val audioPublications = MutableStateFlow<List<Pair<TrackPublication, Track?>>>(emptyList())
    private val videoPublications = MutableStateFlow<List<Pair<TrackPublication, Track?>>>(emptyList())

    /** Observable through `participant::audioTrackPublications.flow`. */
    val audioTrackPublications: List<Pair<TrackPublication, Track?>> get() = audioPublications.value

    val videoTrackPublications: List<Pair<TrackPublication, Track?>> get() = videoPublications.value

    internal val trackPublications: List<TrackPublication>
        get() = (audioPublications.value + videoPublications.value).map { it.first }

    /**
     * True when any audio publication is unmuted, whereas LiveKit looks up the publication whose
     * source is the microphone, a notion this stub's tracks lack.
     */
    fun isMicrophoneEnabled(): Boolean = audioPublications.value.any { !it.first.muted }

    override fun flowOf(property: String): StateFlow<*>? = when (property) {
        "audioTrackPublications" -> audioPublications
        "videoTrackPublications" -> videoPublications
        else -> null
    }

    internal fun addPublication(publication: TrackPublication) {
        val flow = if (publication.kind == Track.Kind.AUDIO) audioPublications else videoPublications
        flow.value = flow.value + (publication to publication.track)
    }

    internal fun removePublication(sid: String): TrackPublication? {
        for (flow in listOf(audioPublications, videoPublications)) {
            val found = flow.value.firstOrNull { it.first.sid == sid } ?: continue
            flow.value = flow.value - found
            return found.first
        }
        return null
    }

    internal fun publication(sid: String): TrackPublication? = trackPublications.firstOrNull { it.sid == sid }

    internal companion object {
        fun newSid(prefix: String) = prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 12)
    }
}

class RemoteParticipant internal constructor(sid: String, identity: String?) : Participant(sid, identity)

class LocalParticipant internal constructor(private val room: Room) : Participant(newSid("PA_"), null) {

    /** Publishes the microphone track on first enabling; later calls mute or unmute it. */
    suspend fun setMicrophoneEnabled(enabled: Boolean) = setTrackEnabled(Track.Kind.AUDIO, enabled)

    suspend fun setCameraEnabled(enabled: Boolean) = setTrackEnabled(Track.Kind.VIDEO, enabled)

    private fun setTrackEnabled(kind: Track.Kind, enabled: Boolean) {
        val published = trackPublications.firstOrNull { it.kind == kind }
        if (published == null) {
            // nothing to turn off before a track was published
            if (!enabled) {
                return
            }
            // No device, permission or capture is involved: a first enable just makes a named
            // track object with a random sid, where LiveKit creates and starts a real local track.
            val sid = newSid("TR_")
            val track = if (kind == Track.Kind.AUDIO) AudioTrack("microphone", sid) else VideoTrack("camera", sid)
            val publication = TrackPublication(sid, kind, track)
            addPublication(publication)
            MediaServer.published(room, publication)
        } else if (published.muted == enabled) {
            published.muted = !enabled
            published.track?.enabled = enabled
            MediaServer.muteChanged(room, published)
        }
    }

    /** Unpublishes every track. */
    fun cleanup() {
        for (publication in trackPublications) {
            removePublication(publication.sid)
            MediaServer.unpublished(room, publication)
        }
    }
}
