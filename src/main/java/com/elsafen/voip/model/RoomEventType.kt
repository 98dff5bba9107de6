package com.elsafen.voip.model

/**
 * Kinds of event carried in CustomRoomEvent.type. Inserting an entry shifts the ordinal of every
 * entry after it, so append new entries at the end if ordinals are stored.
 */
enum class RoomEventType {
    INVITATION,             // invitation to join room
    RINGING,

    DISCONNECTED, //disconnected
    ROOM_CONNECTED,         // Successfully connected to room
    ROOM_CONNECTING,
    ROOM_DISCONNECTED,

    PARTICIPANT_CONNECTED,           // A participant has joined
    PARTICIPANT_JOINED,
    PARTICIPANT_LEFT,        // A participant has left
    TRACK_PUBLISHED,        // A participant published a track
    TRACK_UNPUBLISHED,      // A participant unpublished a track
    TRACK_SUBSCRIBED,
    TRACK_UNSUBSCRIBED,
    TRACK_MUTED,            // A track was muted
    TRACK_UNMUTED,          // A track was unmuted
    ACTIVE_SPEAKER_CHANGED, // Active speaker changed
    NETWORK_QUALITY_CHANGED,// Network quality changed
    CONNECTION_QUALITY_CHANGED, // Connection quality changed

    RECORDING_STARTED,      // Recording started
    RECORDING_STOPPED,      // Recording stopped
    REJECTED_CALL,          // The call is rejected

    PERMISSION_GRANTED,
    PARTICIPATE_TO_JOIN_ROOM,
    LEAVE_ROOM,

    ROOM_CONNECT,
    ERROR,
    FAILED_TO_CONNECT_OUTGOING
}
