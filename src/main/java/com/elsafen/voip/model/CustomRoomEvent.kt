/*
 * Immutable event record pairing a RoomEventType with optional room, participant, track, quality
 * and error details.
 */
package com.elsafen.voip.model

import io.livekit.android.room.Room

data class CustomRoomEvent(
    val room: Room? = null,
    val type: RoomEventType,
    val participantId: String? = null,
    val participantName: String? = null,
    val roomName: String? = null,
    val trackId: String? = null,
    val quality: Int? = null,
    val error: String? = null
)
