/*
 * Bundles a participant's optional audio and video tracks with its identity and a local flag.
 */
package com.elsafen.voip.model

import io.livekit.android.room.track.AudioTrack
import io.livekit.android.room.track.VideoTrack

data class TrackInfo(
    val audioTrack: AudioTrack?,
    val videoTrack: VideoTrack?,
    val participantIdentity: String,
    val isLocal: Boolean = false
)
