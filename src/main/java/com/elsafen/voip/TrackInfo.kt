/*
 * Pairs a LiveKit video track with its participant identity and a local flag.
 */
package com.elsafen.voip

import io.livekit.android.room.track.VideoTrack

data class TrackInfo(
    val track: VideoTrack,
    val participantIdentity: String,
    val isLocal: Boolean = false
)
