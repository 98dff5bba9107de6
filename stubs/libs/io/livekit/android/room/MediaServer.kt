// Stand-in for the LiveKit media server (see io.livekit.android.LiveKit): the rooms of this
// process. Rooms connected to the same server URL and room name meet: each sees the others as
// remote participants, and subscribes to the tracks they publish.
package io.livekit.android.room

import io.livekit.android.events.RoomEvent
import io.livekit.android.room.participant.Participant
import io.livekit.android.room.participant.RemoteParticipant
import io.livekit.android.room.track.AudioTrack
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.TrackPublication
import io.livekit.android.room.track.VideoTrack

internal object MediaServer {

    private class ServerRoom(val sid: String) {
        val members = ArrayList<Room>()
    }

    private val rooms = HashMap<String, ServerRoom>()

    /**
     * The events of one change, sent once the server's state is settled and its lock released: a
     * collector that runs at once (on Dispatchers.Main.immediate) may act on the room again.
     */
    private class Outbox {
        private val events = ArrayList<RoomEvent>()

        fun add(event: RoomEvent) {
            events.add(event)
        }

        fun send() = events.forEach { it.room.emit(it) }
    }

    private fun change(block: (Outbox) -> Unit) {
        val outbox = Outbox()
        synchronized(this) { block(outbox) }
        outbox.send()
    }

    private fun key(url: String, name: String) = url.trimEnd('/') + "#" + name

    fun join(room: Room, url: String, name: String) = change { out ->
        val serverRoom = rooms.getOrPut(key(url, name)) { ServerRoom(Participant.newSid("RM_")) }
        room.connected(url, serverRoom.sid, null)
        out.add(RoomEvent.Connected(room))
        for (other in serverRoom.members) {
            // the newcomer sees those present, and gets their tracks
            val present = mirror(room, other.localParticipant)
            for (publication in other.localParticipant.trackPublications) {
                subscribe(out, room, present, publication)
            }
            // those present see the newcomer join
            out.add(RoomEvent.ParticipantConnected(other, mirror(other, room.localParticipant)))
        }
        serverRoom.members.add(room)
    }

    fun leave(room: Room) = change { out ->
        val serverRoom = find(room) ?: return@change
        serverRoom.members.remove(room)
        val identity = room.localParticipant.identity
        for (other in serverRoom.members) {
            val remote = synchronized(other.remotes) { other.remotes.remove(identity) } ?: continue
            for (publication in remote.trackPublications) {
                remote.removePublication(publication.sid)
                publication.track?.let { out.add(RoomEvent.TrackUnsubscribed(other, it, publication, remote)) }
            }
            out.add(RoomEvent.ParticipantDisconnected(other, remote))
        }
        if (serverRoom.members.isEmpty()) {
            rooms.values.remove(serverRoom)
        }
        room.disconnected()
        out.add(RoomEvent.Disconnected(room, null))
    }

    /** A track that a room's local participant published reaches the others. */
    fun published(room: Room, publication: TrackPublication) = change { out ->
        for (other in peers(room)) {
            val remote = remoteOf(other, room) ?: continue
            subscribe(out, other, remote, publication, announce = true)
        }
    }

    fun unpublished(room: Room, publication: TrackPublication) = change { out ->
        for (other in peers(room)) {
            val remote = remoteOf(other, room) ?: continue
            val removed = remote.removePublication(publication.sid) ?: continue
            removed.track?.let { out.add(RoomEvent.TrackUnsubscribed(other, it, removed, remote)) }
        }
    }

    fun muteChanged(room: Room, publication: TrackPublication) = change { out ->
        for (other in peers(room)) {
            val remote = remoteOf(other, room) ?: continue
            val mirrored = remote.publication(publication.sid) ?: continue
            mirrored.muted = publication.muted
            mirrored.track?.enabled = !publication.muted
            if (publication.muted) {
                out.add(RoomEvent.TrackMuted(other, mirrored, remote))
            }
        }
    }

    private fun find(room: Room): ServerRoom? = rooms.values.firstOrNull { it.members.contains(room) }

    private fun peers(room: Room): List<Room> = find(room)?.members?.filter { it !== room } ?: emptyList()

    private fun remoteOf(viewer: Room, room: Room): RemoteParticipant? =
        synchronized(viewer.remotes) { viewer.remotes[room.localParticipant.identity] }

    /** The remote participant that stands for a room's local participant in viewer. */
    private fun mirror(viewer: Room, participant: Participant): RemoteParticipant {
        val remote = RemoteParticipant(participant.sid, participant.identity)
        remote.name = participant.name
        synchronized(viewer.remotes) { viewer.remotes[participant.identity ?: participant.sid] = remote }
        return remote
    }

    /** Adds a copy of the publication to remote, subscribed, and tells viewer (a new one is announced first). */
    private fun subscribe(out: Outbox, viewer: Room, remote: RemoteParticipant, publication: TrackPublication, announce: Boolean = false) {
        val source = publication.track
        val track = if (publication.kind == Track.Kind.AUDIO) {
            AudioTrack(source?.name ?: "", publication.sid)
        } else {
            VideoTrack(source?.name ?: "", publication.sid)
        }
        track.enabled = !publication.muted
        val copy = TrackPublication(publication.sid, publication.kind, track)
        copy.muted = publication.muted
        remote.addPublication(copy)
        if (announce) {
            out.add(RoomEvent.TrackPublished(viewer, copy, remote))
        }
        out.add(RoomEvent.TrackSubscribed(viewer, track, copy, remote))
    }
}
