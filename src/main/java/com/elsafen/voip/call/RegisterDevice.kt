/*
 * Gets a call access token from a server by posting a JSON request and reading the token field of
 * the JSON reply. getAdvancedToken is the public entry point and reads its settings from the
 * PtoPCallBuilder singleton. When the builder is not a fleet management app, it sends a random
 * six-digit room name with the username. Otherwise it sends a nested request holding an action
 * type and a payload. Both paths share one lazily created Ktor CIO client, which close() disposes
 * of, and any failure is logged and turned into a null result.
 */
package com.elsafen.voip.call

import android.util.Log
import com.elsafen.voip.PtoPCallBuilder
import com.google.gson.Gson
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.random.Random

/**
 * This class handles the registration of the device
 *
 */
class RegisterDevice {

    /**
     * Created on first use by getClient and reset to null by close, so one client serves all
     * requests until it is closed.
     */
    private var httpClient: io.ktor.client.HttpClient? = null

    /**
     * Generate random code for room name
     */
    private fun generateRandomCode(): Int {
        // The upper bound is exclusive, so codes run from 100000 to 999998 and always have six
        // digits.
        return Random.nextInt(100000, 999999)
    }

    /**
     * Get Ktor HTTP client configured for JSON serialization
     * @return Configured Ktor HTTP client
     */

    private fun getClient(): io.ktor.client.HttpClient {
        // Builds the client only when none exists, so later token requests reuse it until close()
        // runs.
        if (httpClient == null) {
            httpClient = io.ktor.client.HttpClient(io.ktor.client.engine.cio.CIO) {
                configureClient(this)
            }
        }
        // The non-null assertion relies on the branch above having assigned the field when it was
        // null.
        return httpClient!!
    }

    /**
     * Request token from the server
     * @param serverUrl Server URL
     * @param roomName Name of the room to join
     * @param participantName Name of the participant
     * @return token string
     */
    private suspend fun getToken(serverUrl: String, roomName: String, participantName: String): String {
        val client = getClient()
        val response: HttpResponse = client.post {
            url(serverUrl+"Advancedtoken")
            contentType(ContentType.Application.Json)
            setBody(TokenRequest(
                participantName = participantName,
                roomName = roomName
            ))
        }
        // Decoded by the ContentNegotiation JSON converter; a reply without a token field makes
        // body() throw, and getAdvancedToken catches that.
        val tokenResponse: TokenResponse = response.body()
        return tokenResponse.token
    }

    /**
     * Creating a room sends an employee id and a null room UUID, while joining sends EmployeeId
     * "0" and the builder's room UUID.
     */
    private suspend fun getTokenFromAFM(createRoom: Boolean, builder: PtoPCallBuilder): String {
        val callerType = builder.getCallerType()
        val payLoad = PayLoadRequest(
            CallerType = callerType,
            TripId = builder.getTripId(),
            TripType = builder.getTripType(),
            EmployeeId = if (createRoom) {
                // Caller type 2 sends the builder's user id; every other caller type sends the
                // participant id.
                if (callerType == 2) {
                    builder.getUserId()
                } else {
                    builder.getParticipantId()
                }
            } else {
                "0"
            },
            PlanId = builder.getPlanId(),
        )
        val requestBody = AdvanceTokenRequest(
            projectUUID = fixedCode,
            participantname = builder.getUsername(),
            actiontype = if (createRoom) "CREATEROOM" else "JOINROOM",
            roomUUID = if (createRoom) null else builder.getRoomUuid(),
            payload = payLoad
        )

        // A Gson instance with serializeNulls is used only for this log line, so a null roomUUID
        // shows up explicitly; the request itself is encoded by kotlinx serialization.
        Log.i("RegisterDevice", "getAdvancedToken: ${Gson().newBuilder().serializeNulls().create().toJson(requestBody)}")

        val client = getClient()
        val response: HttpResponse = client.post {
            url(builder.getServerUrl() + "Advancedtoken")
            contentType(ContentType.Application.Json)
            setBody(requestBody)
        }
        val tokenResponse: TokenResponse = response.body()
        return tokenResponse.token
    }

    /**
     * Close the HTTP client
     */
    fun close() {
        // Clearing the field after closing lets getClient build a fresh client on a later call
        // instead of reusing a closed one.
        httpClient?.close()
        httpClient = null
    }

    /**
     * Get advanced token
     * @param createRoom true to create a room, false to join an existing one
     * @return token string, or null on failure
     */
    suspend fun getAdvancedToken(createRoom: Boolean): String? {
        // Returns null before any request is made when no builder instance is available.
        val builder = PtoPCallBuilder.getInstanceOrLog() ?: return null
        try {
            if (!builder.isFleetManagementApp) {
                val serverUrl = builder.getServerUrl()
                val roomName = generateRandomCode().toString()
                val participantName = builder.getUsername()
                return getToken(serverUrl, roomName, participantName)
            }
            return getTokenFromAFM(createRoom, builder)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("RegisterDevice", "Error getting advanced token: ${e.message}")
        }
        return null
    }


    companion object {
        /**
         * Redirects are followed, and request and response bodies use kotlinx JSON with its
         * defaults.
         */
        private fun configureClient(config: HttpClientConfig<*>) {
            config.apply {
                followRedirects = true
                install(ContentNegotiation) {
                    configureJson(this)
                }
            }
        }

        private fun configureJson(config: ContentNegotiation.Config) {
            config.apply {
                json()
            }
        }

        private const val tokenKey = "access_token"
        private const val fixedCode = "1234"
    }

    /**
     * Each SerialName matches its property name, so the wire keys have exactly these spellings,
     * including the capitalized payload keys.
     */
    @Serializable
    data class AdvanceTokenRequest(
        @SerialName("projectUUID")
        val projectUUID: String,
        @SerialName("participantname")
        val participantname: String,
        @SerialName("actiontype")
        val actiontype: String,
        @SerialName("roomUUID")
        val roomUUID: String?,
        @SerialName("payload")
        val payload: PayLoadRequest
    )
    @Serializable
    data class PayLoadRequest(
        @SerialName("CallerType")
        val CallerType: Int,
        @SerialName("EmployeeId")
        val EmployeeId: String,
        @SerialName("TripId")
        val TripId: Int,
        @SerialName("TripType")
        val TripType: Int,
        @SerialName("PlanId")
        val PlanId: Int,
    )

    /**
     * Body for the non-fleet path; it is sent with the keys participantName and roomName.
     */
    @Serializable
    data class TokenRequest(
        val participantName: String,
        val roomName: String
    )

    /**
     * The token field is the only value the code reads from either token reply.
     */
    @Serializable
    data class TokenResponse(
        val token: String
    )
}
