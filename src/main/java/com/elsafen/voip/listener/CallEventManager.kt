/*
 * Keeps one process-wide list of room-event listeners and fans out each posted event to them
 * synchronously on the posting thread. The post methods build a CustomRoomEvent of a fixed type
 * and pass it to dispatchEvent. Access goes through the lazily created singleton from getInstance.
 */
package com.elsafen.voip.listener

import android.util.Log
import com.elsafen.voip.model.CustomRoomEvent
import com.elsafen.voip.model.RoomEventType
import java.util.concurrent.CopyOnWriteArrayList

class CallEventManager private constructor() {

    companion object {
        /**
         * Volatile together with the synchronized second check makes creation happen once, even
         * under concurrent first calls.
         */
        @Volatile
        private var instance: CallEventManager? = null

        /**
         * Copy-on-write lets a listener remove itself inside onRoomEvent without disturbing the
         * ongoing forEach.
         */
        private val listeners = CopyOnWriteArrayList<CustomRoomEventListener>()
        private val TAG = CallEventManager::class.java.simpleName

        fun getInstance(): CallEventManager {
            return instance ?: synchronized(this) {
                instance ?: CallEventManager().apply { instance = this }
            }
        }
    }

    fun addListener(listener: CustomRoomEventListener) {
        // The lock makes the contains check and add atomic, so a listener is never registered
        // twice.
        synchronized(listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    fun removeListener(listener: CustomRoomEventListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    /**
     * Iterates a snapshot, so listeners added during dispatch miss the current event.
     */
    fun dispatchEvent(roomEvent: CustomRoomEvent) {
        Log.e(TAG, "Received room event: $roomEvent")
        listeners.forEach {
            it.onRoomEvent(roomEvent)
        }
    }


    /**
     * Post custom room events.
     */

    fun postParticipantJoined(participantName: String, room: String) {
        dispatchEvent(CustomRoomEvent(
            type = RoomEventType.PARTICIPANT_JOINED, participantName =
            participantName, roomName = room
        ))
    }

    fun postRoomConnected() {
        dispatchEvent(
            CustomRoomEvent(
                type = RoomEventType.ROOM_CONNECTED,
            )
        )
    }

    fun postTrackMuted() {
        dispatchEvent(CustomRoomEvent(type = RoomEventType.TRACK_MUTED))
    }

    fun postTrackMuteChanged(isMuted: Boolean) {
        // Maps the flag to TRACK_MUTED or TRACK_UNMUTED, so one call covers both transitions.
        dispatchEvent(CustomRoomEvent(type = if (isMuted) RoomEventType.TRACK_MUTED else RoomEventType.TRACK_UNMUTED))
    }

    fun postFailedToConnect() {
        dispatchEvent(CustomRoomEvent(type = RoomEventType.FAILED_TO_CONNECT_OUTGOING))
    }

    fun postParticipateToJoin(participantName: String) {
        dispatchEvent(
            CustomRoomEvent(
                type = RoomEventType.PARTICIPATE_TO_JOIN_ROOM, participantName = participantName
            )
        )
    }

    fun postParticipantConnected(participantName: String, room: String) {
        dispatchEvent(
            CustomRoomEvent(
                type = RoomEventType.PARTICIPANT_CONNECTED,
                participantName = participantName,
                roomName = room
            )
        )

    }

    fun postLeaveRoom() {
        dispatchEvent(CustomRoomEvent(type = RoomEventType.LEAVE_ROOM))
    }

    fun postRejectedCall() {
        dispatchEvent(CustomRoomEvent(type = RoomEventType.REJECTED_CALL))
    }

}
