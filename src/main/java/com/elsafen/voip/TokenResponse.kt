/*
 * Serializable holder for a single token string, decoded with kotlinx.serialization.
 */
package com.elsafen.voip

import kotlinx.serialization.Serializable

@Serializable
data class TokenResponse(val token: String)
