/*
 * Keeps one peer-to-peer call's details in encrypted shared preferences and starts or rejects that
 * call. Builder collects optional values. build constructs the object, whose init wipes the
 * "PtoPCall" file and writes each non-null value except the timestamp, then publishes it as the
 * shared instance. Most getters read back from preferences rather than fields, so an unset value
 * reads as its default. startCall validates the fields, then launches the call screen for outgoing
 * calls or, for incoming ones, shows a missed-call notification or notifies the call presenter.
 */
package com.elsafen.voip

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.elsafen.voip.call.CallActivity
import com.elsafen.voip.call.NotificationUtils
import com.elsafen.voip.call.TrackLifecycleApp
import com.elsafen.voip.listener.CallEventManager
import com.elsafen.voip.listener.CustomRoomEventListener

/**
 * Holds one call's details. Constructing it clears and rewrites the encrypted preferences, and
 * build makes it the shared instance.
 */
class PtoPCallBuilder private constructor(
    private val context: Context,
    private val userId: String?,
    private val participantId: String?,
    private val roomUuid: String?,
    private val userName: String?,
    private val tripId: Int?,
    private val tripType: Int?,
    private val planId: Int?,
    private val callerType: Int?,
    private val participantName: String?,
    private val timestamp: Long?,
    private var liveUrl: String?,
    private var serverUrl: String?,
    private var listener: CustomRoomEventListener?,
    private var launcher: ActivityResultLauncher<*>?,

) {

    private val tag = "WebRTCStorage"
    companion object {
        /**
         * Volatile makes an instance assigned by build on one thread visible to readers on other
         * threads.
         */
        @Volatile
        private var instance: PtoPCallBuilder? = null

        /**
         * Logs an error and returns null when no build has run in this process.
         */
        fun getInstanceOrLog(): PtoPCallBuilder? {
            if (instance == null) {
                Log.e(getTag(), "WebRTCStorage instance is null")
            }
            return instance
        }

        /**
         * Building with only a context still runs init. That clears every stored call value and
         * rewrites just the Builder's default live and server URLs.
         */
        fun getOrCreate(context: Context): PtoPCallBuilder {
            return instance ?: Builder(context).build()
        }
    }

    /**
     * Encrypts preference names and values below. AES256_SIV is deterministic, so an encrypted key
     * name still finds its entry on lookup.
     */
    private val masterKey = MasterKey.Builder(context)
        .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
        .build()

    /**
     * Declared above init, so it exists when init calls saveToPreferences; property initializers
     * and init blocks run in source order.
     */
    private val preferences = EncryptedSharedPreferences.create(
        context,
        "PtoPCall",
        masterKey,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    /**
     * Public so the URL can be changed after build. It uses the same key that getLiveKitUrl reads.
     */
    fun setLiveKitUrl(liveUrl: String) {
        preferences.edit().putString("host_livekit_url", liveUrl).apply()

    }
    private fun setParticipantId(participantId: String) =
        putString("participant_id", participantId)

    private fun setParticipantName(participantName: String) =
        putString("participantName", participantName)

    private fun setPlanId(planId: Int) = putInt("plan_id", planId)

    private fun setRoomUuid(roomUuid: String) = putString("roomUUID", roomUuid)

    private fun setTripId(tripId: Int) = putInt("trip_id", tripId)

    private fun setTripType(tripType: Int) = putInt("trip_type", tripType)

    private fun setUserId(userId: String) = putString("user_id", userId)

    private fun setUsername(userName: String) =
        putString("username", userName)

    private fun clearPreferences() = preferences.edit().clear().apply()

    init {
        saveToPreferences()
    }

    /**
     * Used by startCall for incoming calls. Example: room UUID, participant name and username are
     * set and the timestamp is 10 000 ms old. isWithinWindow(15000) is then true, so the result
     * equals isRoomConnected. At 20 000 ms old, the call counts as missed whatever the room state.
     */
    private fun isCallMissed():Boolean {
        // Check if we have all required parameters
        val hasRequiredParams = !roomUuid.isNullOrEmpty() && !participantName.isNullOrEmpty()

        // If we don't have the required parameters, the call is definitely missed
        if (!hasRequiredParams) {
            return true
        }

        // Check that a username is present
        val hasUserCredentials = !this.userName.isNullOrEmpty() && !userName.isNullOrEmpty()

        // If we don't have user credentials, the call is considered missed
        if (!hasUserCredentials) {
            return true
        }

        // Missed if the timestamp is outside the valid window or the room manager reports an active call
        return !isWithinWindow(15000L) || TrackLifecycleApp.getRoomManager().isRoomConnected()
    }

    /**
     * Clearing first stops values from a previous call carrying into this one. A null field leaves
     * its key absent, so its getter falls back to the default; for example, getTripId returns 0.
     */
    private fun saveToPreferences() {
        clearPreferences()
        if (userId != null) setUserId(userId)
        if (participantId != null) setParticipantId(participantId)
        if (participantName != null) setParticipantName(participantName)

        if (userName != null) setUsername(userName)
        if (tripId != null) setTripId(tripId)
        if (tripType != null) setTripType(tripType)
        if (planId != null) setPlanId(planId)
        if (callerType != null) setCallerType(callerType)
        if (roomUuid != null) setRoomUuid(roomUuid)
        // Builder starts both URLs non-null and its setters take non-null strings, so both URLs
        // are written on every build.
        liveUrl?.let { setLiveKitUrl(it) }
        serverUrl?.let { setServerUrl(it) }

        listener?.let {
            registerListener(it)
        }
    }


    private fun setCallerType(callerType: Int) = putInt("caller_type", callerType)

    private fun registerListener(listener: CustomRoomEventListener) {
        CallEventManager.getInstance().addListener(listener)
    }
    fun setServerUrl(serverUrl: String) {
        preferences.edit().putString("server_url", serverUrl).apply()
    }
    /**
     * TrackLifecycleApp.init runs before validation, so it happens even when the call is then
     * rejected for missing details. Validation checks the constructor fields, not preferences.
     */
    fun startCall(isOutgoingCall: Boolean) {
        try {
            TrackLifecycleApp.init(context,isOutgoingCall)
             // Validate required call information
            if (userName.isNullOrEmpty() || participantName.isNullOrEmpty() || userId.isNullOrEmpty()) {
                Log.e(tag, "Missing essential information: username, participant name, or userId")

                // Show error to user
                Toast.makeText(context, "Essential call details are missing", Toast.LENGTH_SHORT).show()
                return
            }
            // Check for missed calls or invalid call data
            if (!isOutgoingCall) {
                if (isCallMissed()) {
                    Log.e(tag, "Invalid roomUUID or participant name, showing missed call notification")

                    // Show missed call notification
                    NotificationUtils.showMissedCallNotification(
                        context,
                        participantName?:"",
                        System.currentTimeMillis()
                    )
                } else {
                    // The validation above has already rejected null or empty names, so the
                    // empty-string fallbacks here never apply.
                    TrackLifecycleApp.getInstance().notifyCallPresenter(userName?:"", participantName?:"")
                }
           } else {
                // The launcher is cast to an Intent launcher without a runtime check, and a null
                // launcher passes through as null. isOutgoingCall is always true in this branch.
                CallActivity.startCall(context,launcher as ActivityResultLauncher<Intent>?,userName?:"", participantName?:"",isOutgoingCall)
            }

        } catch (e: Exception) {
            // Exceptions from any step are printed and logged, not rethrown, so startCall returns
            // normally either way.
            e.printStackTrace()
            Log.e(tag, "Error starting call service: ${e.message}")
        }
    }

    fun getCallerType(): Int = preferences.getInt("caller_type", 0)

    fun getContext() = context

    /**
     * When the key is absent, for example after clear, this falls back to the same URL the Builder
     * uses by default.
     */
    fun getLiveKitUrl(): String {
        return preferences.getString("host_livekit_url", "wss://p2p.example/")?:"wss://p2p.example/"
    }

    /**
     * Read from the field, not preferences. The Builder default is 0 and withTimestamp takes a
     * non-null value, so the current-time fallback applies only to null.
     */
    fun getTimestamp() = timestamp ?: System.currentTimeMillis()

    fun getParticipantId(): String = preferences.getString("participant_id", "")?:""

    fun getParticipantName(): String = preferences.getString("participantName", "")?:""

    fun getPlanId(): Int = preferences.getInt("plan_id", 0)
    /**
     * Unlike the other string getters, this defaults to null, so callers must handle a missing
     * room.
     */
    fun getRoomUuid(): String? = preferences.getString("roomUUID", null)

    fun getServerUrl(): String {
        return preferences.getString("server_url", "https://p2p.example/")?:"https://p2p.example/"
    }

    fun getTripId(): Int = preferences.getInt("trip_id", 0)

    fun getTripType(): Int = preferences.getInt("trip_type", 0)

    fun getUserId(): String = preferences.getString("user_id", "")?:""

    fun getUsername(): String = preferences.getString("username", "")?:""

    val isFleetManagementApp: Boolean
        get() = (context.packageName == "com.example.driverfleetmanagement"
                || context.packageName == "com.bratador.astifleetmanagement")

    /**
     * A null or non-positive timestamp counts as inside the window, so the Builder default of 0
     * always passes. Example: now is 100 000 and the window is 15 000. A timestamp of 90 000
     * passes because 90 000 > 85 000; 80 000 fails.
     */
    fun isWithinWindow(windowMs: Long): Boolean {
        return timestamp == null || timestamp <= 0 || timestamp > System.currentTimeMillis() - windowMs
    }

    /**
     * Wipes all stored values, including both URLs, but leaves the shared instance and its fields
     * as they are. startCall therefore still validates the old field values.
     */
    fun clear() = clearPreferences()

    /**
     * Each put applies its own edit. apply updates the in-memory values at once and writes to disk
     * in the background.
     */
    private fun putInt(key: String, value: Int) =
        preferences.edit().putInt(key, value).apply()

    private fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    class Builder(private val context: Context) {
        private var userId: String? = null
        private var participantId: String? = null
        private var roomUuid: String? = null
        private var userName: String? = null
        private var tripId: Int? = null
        private var tripType: Int? = null
        private var planId: Int? = null
        private var callerType: Int? = null
        private var participantName: String? = null
        private var timestamp: Long? = 0
        private var liveUrl: String? = "wss://p2p.example/"
        private var serverUrl: String? = "https://p2p.example/"
        private var listener: CustomRoomEventListener? = null
        private var launcher: ActivityResultLauncher<*>? = null

        fun withUserId(userId: String) = apply { this.userId = userId }
        fun withParticipantId(participantId: String) = apply { this.participantId = participantId }
        fun withRoomUuid(roomUuid: String?) = apply { this.roomUuid = roomUuid }
        fun withUserName(userName: String) = apply { this.userName = userName }
        fun withTripId(tripId: Int) = apply { this.tripId = tripId }
        fun withTripType(tripType: Int) = apply { this.tripType = tripType }
        fun withPlanId(planId: Int) = apply { this.planId = planId }
        fun withCallerType(callerType: Int) = apply { this.callerType = callerType }
        fun withParticipantName(participantName: String?) = apply { this.participantName = participantName }
        fun withTimestamp(timestamp: Long) = apply { this.timestamp = timestamp }
        fun withServerUrl(serverUrl: String) = apply { this.serverUrl = serverUrl }
        /**
         * Unlike the other setters, this returns Unit, so it ends a call chain and must be called
         * as a separate statement.
         */
        fun withLiveUrl(liveUrl: String) {
            this.liveUrl = liveUrl
        }
        fun withLauncher(launcher: ActivityResultLauncher<*>?) = apply { this.launcher = launcher }

        fun build(): PtoPCallBuilder {
            val builder = PtoPCallBuilder(
                context = context,
                userId = userId,
                participantId = participantId,
                roomUuid = roomUuid,
                userName = userName,
                tripId = tripId,
                tripType = tripType,
                planId = planId,
                callerType = callerType,
                participantName = participantName,
                timestamp = timestamp,
                liveUrl=liveUrl,
                serverUrl=serverUrl,
                listener=listener,
                launcher=launcher,
            )
            // Every build replaces the shared instance returned by getInstanceOrLog and
            // getOrCreate.
            instance = builder
            return builder
        }
    }
}
