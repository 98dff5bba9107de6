/*
 * Callback through which CallEventManager delivers each dispatched room event.
 */
package com.elsafen.voip.listener

import com.elsafen.voip.model.CustomRoomEvent

interface CustomRoomEventListener {
    fun onRoomEvent(roomEvent: CustomRoomEvent)
}
