// Stand-in for LiveKit's Android client (io.livekit:livekit-android): its Room needs WebRTC's
// native media (PeerConnectionFactory, EglBase, the audio device module), which can't load under
// Robolectric, and the LiveKit media server is a host that isn't here. This client keeps the
// members that the calls module uses, and its rooms meet in this process (room.MediaServer).
package io.livekit.android

import android.content.Context
import io.livekit.android.room.Room

object LiveKit {
    /** A new room, not yet connected. */
    fun create(appContext: Context): Room = Room(appContext.applicationContext)
}
