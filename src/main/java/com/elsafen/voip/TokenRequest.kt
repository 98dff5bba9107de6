/*
 * Carries a participant name and room name; @Serializable lets kotlinx.serialization encode it.
 */
package com.elsafen.voip

import kotlinx.serialization.Serializable

@Serializable
data class TokenRequest(val participantName: String, val roomName: String)
