// Stand-in for LiveKit's tracks (see io.livekit.android.LiveKit). With no native media a track
// carries no samples or frames: it has its id, kind and enabled state, and a video track knows the
// renderers attached to it.
package io.livekit.android.room.track

import io.livekit.android.renderer.TextureViewRenderer

abstract class Track(name: String, val kind: Kind, sid: String) {
    enum class Kind { AUDIO, VIDEO }

    var name: String = name
        internal set

    var sid: String = sid
        internal set

    var enabled: Boolean = true
}

open class AudioTrack(name: String, sid: String) : Track(name, Kind.AUDIO, sid)

open class VideoTrack(name: String, sid: String) : Track(name, Kind.VIDEO, sid) {
    internal val renderers = ArrayList<TextureViewRenderer>()

    open fun addRenderer(renderer: TextureViewRenderer) {
        if (!renderers.contains(renderer)) {
            renderers.add(renderer)
            renderer.rendered.add(this)
        }
    }

    open fun removeRenderer(renderer: TextureViewRenderer) {
        renderers.remove(renderer)
        renderer.rendered.remove(this)
    }
}

/** A track as published to the room: its id and mute state, and the track once there is one. */
open class TrackPublication(val sid: String, val kind: Track.Kind, track: Track?) {
    var track: Track? = track
        internal set

    var muted: Boolean = false
        internal set
}
