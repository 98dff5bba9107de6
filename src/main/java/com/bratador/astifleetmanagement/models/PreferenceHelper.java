/*
 * Stores the employee app's settings, session, profile and running-trip state as key-value pairs
 * in two encrypted SharedPreferences stores. afmPref holds most keys; userPref holds server URLs,
 * the remember-credentials flag, the shown-feedback set and a few other flags, and clearPrefAll
 * does not touch it. Callers share one lazily built instance from getInstance, which also makes
 * sure the shared call-library object exists. Most members are get/set pairs over one key, and
 * setters use apply, which updates memory at once and writes to disk in the background. A few
 * methods derive values: they parse cached JSON with Gson, build per-trip keys, trim URLs, and
 * reset a whole group of trip keys in clearRunningTripDetails.
 */
package com.bratador.astifleetmanagement.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.elsafen.voip.PtoPCallBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.models.ResponseModel.AppModules;
import com.bratador.astifleetmanagement.others.application.ApplicationController;
import com.bratador.astifleetmanagement.others.mqtt.LocationUpdate;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.Triple;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constructor is package-private, and getInstance is the only place in this class that calls
 * it, so every caller normally shares the static securePreferences object. Instance fields such as
 * data and the key-name strings are therefore app-wide state, not per-screen state.
 */
public class PreferenceHelper {

    /**
     * Names of the two backing files: PREFERENCES_FILE backs afmPref and USER_PREFERENCES_FILE
     * backs userPref. Renaming either one points the store at a new, empty file, and values saved
     * under the old name can no longer be reached.
     */
    private static final String PREFERENCES_FILE = "AfmEmpPref";
    private static final String USER_PREFERENCES_FILE = "UserPref";

    private static final String PERMISSION_DENIED = "permission_denied";
    private static final String IS_COMPANY_POLICY_CONFIGURED = "is_company_policy_configured";
    private static final String REQUEST_PLAN_ID_FOR_CANCEL = "request_plan_id_for_cancel";
    private static final String RUNNING_TRIP_ROUTE_TAG = "running_tri_route_tag";
    private static final String ADHOC_PLAN_TYPE = "adhoc_plan_type";
    private static final String IS_REQUIRED_ACTIVATE_SOS = "is_action_required_activate_sos";
    private static final String RUNNING_TRIP_DATA = "running_trip_data";
    private static final String OTP_BOARDING_TYPE = "OTP_BOARDING_TYPE" ;
    private static final String TRIP_ATENDANCE_TYPE = "trip_attendance_type";
    private static final String FIRST_TIME_CHECKED_PASS_UPDATE_STATUS = "FIRST_TIME_CHECKED_PASS_UPDATE_STATUS";
    private static final String LATE_ARRIVAL_REASONS = "late_arrival_reasons";
    private static final String NO_OF_NOTIF_COUNT = "no_notif_count";
    private static final String EMPLOYEE_QR_CODE = "EMPLOYEE_QR_CODE";
    private static final String TRIP_SOS_REASONS = "trip_sos_reasons";
    private static final String IS_ARRIVING_SHORTLY = "arriving_shortly";
    private static final String IS_REQ_TO_UNBLOCK_NCNS = "is_required_to_un_block";
    private static final String LAST_REQ_UNBLOCK_NCNS_TIME = "last_req_unblock_ncns_time";
    private static final String IS_UNDER_REQ_TO_UNBLOCK_NCNS = "is_under_req_to_un_block_ncns";
    private static final String NCNS_BLOCKED_ID = "ncns_blocked_id";
    private static final String IS_P2P_CALL_ENABLED_FOR_TRIP = "is_p2p_call_enabled_for_trip";
    /**
     * Singleton slot that only getInstance fills. It stays null until the first call, and
     * getInstance replaces it whenever either of its stores is null.
     */
    @SuppressLint("StaticFieldLeak")
    static PreferenceHelper securePreferences;
    private static final String AZURE_TOKEN = "AZURE_TOKEN";
    private static final String AZURE_CONFIG = "AZURE_CONFIG";
    /**
     * Call-library object that getVOIPCallPref creates once and keeps for the life of the process.
     * Its server URLs are set only when it is first created.
     */
    private static PtoPCallBuilder voipStorageInstance;
    @SuppressLint("StaticFieldLeak")
    SharedPreferences afmPref;
    @SuppressLint("StaticFieldLeak")
    SharedPreferences userPref;

    private static final String SUBMITTING_ADDRESS = "submitting_address";
    private static final String SUBMITTING_LAT = "submitting_lat";
    private static final String SUBMITTING_LNG = "submitting_lng";
    private static final String SUBMITTING_PINCODE = "submitting_pincode";
    private static final String SECRET_HASH_KEY = "SECRET_HASH_KEY";
    private static final String LAST_MODULE_SYNC = "Last_MODULE_SYNC";
    private static final String APP_MODULES = "App_Modules";
    private static final String EMP_ZONE_ID = "emp_zone_id";
    private static final String RUNNING_TRIP_TYPE = "runningTripType";
    private static final String EMP_JID = "emp_jid";
    private static final String VACCINESTATUS = "vaccine_status";
    private static final String REQUIRED_RATING_TRIP_ID = "required_rating_trip_id";
    /**
     * Attendance codes that the attendance checks compare with getAttendanceType: 3 and 4 both
     * count as OTP, 9 as scanned QR and 6 as dynamic QR. They are boxed Integers, so
     * Objects.equals compares their values with the boxed int that the getter returns.
     */
    private static final Integer OTP_BASED_ATTENDANCE = 3;
    private static final Integer QR_CODE_BASED_ATTENDANCE = 9;
    private static final Integer OTP_SMS_BASED_ATTENDANCE = 4;
    private static final Integer DYNAMIC_QR_CODE = 6;
    /**
     * Minimum gap between notification syncs in milliseconds: 30 * 1000 = 30000, which is 30
     * seconds. The L suffix makes the product a long, to match the long timestamps it is compared
     * with.
     */
    private static final long SYNC_INTERVAL = 30 * 1000L;
    private static final String IS_SSO_AUTH = "IS_SSO_AUTH";
    private static final String IS_SSO_USER = "IS_SSO_USER";
    private static final String DND_ACTIVATE_MSG = "dn_activate_msg";
    /**
     * Key name for the remember-credentials flag in userPref. It is public, so other classes can
     * name the same key.
     */
    public static final String rememberCredentials = "rememberCredentials";
    static String UserName = "username";
    /**
     * In-memory map exposed through getValue and setValue. It is never written to either store, so
     * its contents are lost when the process ends or when getInstance builds a new instance.
     */
    Map<String, Object> data = new HashMap<>();
    /**
     * Key names kept as instance fields rather than constants. Several setters below take a
     * parameter with the same name and must write this.<field> to reach the key; setEmployeeLat,
     * for example, writes under this.employeeLat.
     */
    String CompanyId = "CompanyId";
    String CompanyName = "CompanyName";
    String Register = "iSRegistered";
    String stopId = "Id";
    String stopAddress = "StopAddress";
    String homeAddress = "Address";
    String homePincode = "PinCode";
    String homeLandMark = "LandMark";
    String homelat = "Latitude";
    String homelng = "Longitude";
    String Password = "Password";
    String scheduleID = "scheduleId";
    String BranchId = "BranchId";
    String vehicalId = "vehicalId";
    String VEHICLE_CHANNEL = "VehicleChannel";
    String CompanyAddress = "companyAddress";
    String employeeLat = "employeeLat";
    String employeeLng = "employeeLng";


    /**
     * Second helper into which putPassword and setLoginUsername copy their values. It is fetched
     * as the last step of construction.
     */
    UserPreferenceHelper userPreferenceHelper;

    /**
     * Builds both encrypted stores from one master key, so both files need that key to be
     * available on the device. Any failure is logged and swallowed, which leaves afmPref, userPref
     * or userPreferenceHelper null. getInstance sees the null stores and tries again on its next
     * call.
     */
    PreferenceHelper(Context context) {
        try {
            // Creates or loads the master key under the given alias with the AES-256-GCM scheme.
            // Both files are encrypted under this key, so a different alias would select a
            // different key, and the existing files would no longer match it.
            MasterKey masterKey = new MasterKey.Builder(context, "!QAZ2WSX#EDC4RFV")
                    .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                    .build();

            // Key names are encrypted with AES256-SIV, which is deterministic, so a given plain
            // key always maps to the same stored name and lookups by key work. Values are
            // encrypted with AES256-GCM.
            afmPref = EncryptedSharedPreferences.create(context,
                    PREFERENCES_FILE,
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);

            userPref = EncryptedSharedPreferences.create(context,
                    USER_PREFERENCES_FILE,
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            // Assigned last, so it is set only when both stores were built without an exception; a
            // failure in either store leaves it null as well.
            userPreferenceHelper = UserPreferenceHelper.getInstance();
        } catch (GeneralSecurityException e) {
            // Security, I/O and any other exceptions are all handled the same way: they are logged
            // through LoggerManager and construction ends quietly with whatever fields were
            // already assigned.
            LoggerManager.getInstance().logException(e);
        } catch (IOException e) {
            LoggerManager.getInstance().logException(e);
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Synchronized, so two threads cannot build two instances at the same moment. The null checks
     * on both stores mean that a construction that failed earlier is retried on every call until
     * it succeeds. While it keeps failing, the returned object has null stores, and most getters
     * here will throw NullPointerException.
     */
    public static synchronized PreferenceHelper getInstance() {
        try {
            // Both stores are checked, not just the instance, because the constructor can return
            // normally after an exception left afmPref or userPref unset.
            if (securePreferences == null || securePreferences.afmPref == null || securePreferences.userPref == null) {
                securePreferences = new PreferenceHelper(ApplicationController.getAppContext());
            }
            // Runs on every call, not only after a rebuild, so the call-library object exists as
            // soon as any code has asked for preferences.
            getVOIPCallPref();
        }catch (Exception e){
            // A failure here is only logged. The method still returns whatever securePreferences
            // holds, which is null if no instance has ever been assigned.
            LoggerManager.getInstance().logException(e);
        }
        return securePreferences;
    }

    /**
     * Creates the call-library object through PtoPCallBuilder.Companion.getOrCreate on first use,
     * sets its two server URLs once, and then returns the cached object on every later call. It
     * has no lock of its own; only calls made through getInstance run under that method's lock.
     */
    public static PtoPCallBuilder getVOIPCallPref() {
        if (voipStorageInstance == null) {
            voipStorageInstance = PtoPCallBuilder.Companion.getOrCreate(ApplicationController.getAppContext());
            voipStorageInstance.setLiveKitUrl("wss://voip.example/");
            voipStorageInstance.setServerUrl("https://voip.example/");
        }
        return voipStorageInstance;
    }

    /**
     * Returns the stored secret hash key, but when nothing is stored (the default is "") or
     * Commonutils.isMeaningful rejects the value, it returns Commonutils.getAppSignatureHash
     * instead. That fallback is computed on each call and is never saved back.
     */
    public String getSecretHashKey() {
        String secretHashKey = afmPref.getString(SECRET_HASH_KEY, "");
        if (!Commonutils.isMeaningful(secretHashKey)) {
            return Commonutils.getAppSignatureHash();
        } else {
            return secretHashKey;
        }
    }

    public void setSecretHashKey(String secretHashKey) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(SECRET_HASH_KEY, secretHashKey);
        editor.apply();
    }

    public void setPermissionDenied(boolean isPermissionDenied) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean(PERMISSION_DENIED, isPermissionDenied);
        editor.apply();
    }

    /**
     * Defaults to true, so the permission counts as denied until setPermissionDenied stores a
     * value.
     */
    public boolean getPermissionDenied() {
        return afmPref.getBoolean(PERMISSION_DENIED, true);
    }

    /**
     * Decodes the cached late-arrival reasons JSON into a Triple. The first value is true only
     * when Commonutils.isJsonString rejects the stored text; the second is true only when res_Obj
     * parsed into a non-empty list; the third is the list itself, which is empty when nothing
     * parsed. Example: a stored {"res_Obj":[a,b]} gives (false, true, two items), and a stored ""
     * gives (true, false, empty).
     */
    public Triple<Boolean, Boolean, List<LateOnboardingReasonModel>> getLateArrivalReasonsList() {
        List<LateOnboardingReasonModel> lateOnboardingReasonModels = new ArrayList<>();
        try {
            // Reads through getInstance rather than this, which is the same object as long as
            // callers use the singleton.
            String data = PreferenceHelper.getInstance().getLateArrivalReasonJson();
            if (Commonutils.isJsonString(data)) {
                JSONObject res = new JSONObject(data);
                // Only the res_Obj member is used. If Commonutils.hasNonEmptyString rejects it,
                // control falls through to the final (false, false, empty) return. If getJSONArray
                // then throws because the member is not an array, the catch below returns the same
                // result.
                if (Commonutils.hasNonEmptyString(res, "res_Obj")) {
                    JSONArray jsonArray = res.getJSONArray("res_Obj");
                    // The anonymous TypeToken subclass keeps the element type, so Gson builds
                    // LateOnboardingReasonModel objects instead of generic maps.
                    lateOnboardingReasonModels = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<LateOnboardingReasonModel>>() {
                    }.getType());
                    return Commonutils.isNotEmpty(lateOnboardingReasonModels) ?
                            new Triple<>(false, true, lateOnboardingReasonModels) :
                            new Triple<>(false, false, lateOnboardingReasonModels);
                }
            } else {
                return new Triple<>(true, false, lateOnboardingReasonModels);
            }

        } catch (Exception e) {
            // Any JSON or Gson failure gives (false, false) together with the list as it stood,
            // which is still the empty list when parsing failed before Gson returned.
            return new Triple<>(false, false, lateOnboardingReasonModels);
        }
        return new Triple<>(false, false, lateOnboardingReasonModels);
    }

    /**
     * Storing null here makes getLateArrivalReasonJson return its default "", so
     * getLateArrivalReasonsList then reports (true, false, empty).
     */
    public void setLateArrivalJson(String data) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(LATE_ARRIVAL_REASONS, data);
        editor.apply();
    }

    /**
     * Package-private: outside this package the cached text is reached only through
     * getLateArrivalReasonsList.
     */
    String getLateArrivalReasonJson() {
        return afmPref.getString(LATE_ARRIVAL_REASONS, "");
    }

    /**
     * Uses the same decoding and Triple rules as getLateArrivalReasonsList, applied to the cached
     * SOS reasons. Both methods read res_Obj, so both caches must be stored in the same JSON
     * envelope.
     */
    public Triple<Boolean, Boolean, List<SOSReasonModel>> getSOSReasonsList() {
        List<SOSReasonModel> sosReasonModels = new ArrayList<>();
        try {
            String data = PreferenceHelper.getInstance().getTripSOSReasonJson();
            if (Commonutils.isJsonString(data)) {
                JSONObject res = new JSONObject(data);
                if (Commonutils.hasNonEmptyString(res, "res_Obj")) {
                    JSONArray jsonArray = res.getJSONArray("res_Obj");
                    sosReasonModels = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<SOSReasonModel>>() {
                    }.getType());
                    return Commonutils.isNotEmpty(sosReasonModels) ?
                            new Triple<>(false, true, sosReasonModels) :
                            new Triple<>(false, false, sosReasonModels);
                }
            } else {
                return new Triple<>(true, false, sosReasonModels);
            }

        } catch (Exception e) {
            return new Triple<>(false, false, sosReasonModels);
        }
        return new Triple<>(false, false, sosReasonModels);
    }

    /**
     * Storing null makes getTripSOSReasonJson return "" afterwards, which is how
     * clearRunningTripDetails empties this cache.
     */
    public void setSOSReasonsJson(String reasons) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(TRIP_SOS_REASONS, reasons);
        editor.apply();
    }

    String getTripSOSReasonJson() {
        return afmPref.getString(TRIP_SOS_REASONS, "");
    }

    /**
     * Uses a literal key rather than a constant. clearRunningTripDetails resets it to false.
     */
    public boolean getSOSAlreadyTriggered() {
        return afmPref.getBoolean("sos_already_triggered", false);
    }

    public void setSOSAlreadyTriggered(boolean isTriggered) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("sos_already_triggered", isTriggered);
        editor.apply();
    }

    public void setRunningTripData(String tripData) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(RUNNING_TRIP_DATA, tripData);
        editor.apply();
    }

    /**
     * A null result means no running-trip payload is cached; clearRunningTripDetails stores null
     * here, so that is also the state it leaves behind.
     */
    public String getRunningTripData() {
        return afmPref.getString(RUNNING_TRIP_DATA, null);
    }

    public String getRunningTripType() {
        return afmPref.getString(RUNNING_TRIP_TYPE, null);
    }

    /**
     * Skips any value that Commonutils.isNullString flags, so this setter cannot clear the key.
     * clearRunningTripDetails removes the key directly for that reason.
     */
    public void setRunningTripType(String runningTripType) {
        if (!Commonutils.isNullString(runningTripType)) {
            SharedPreferences.Editor editor = afmPref.edit();
            editor.putString(RUNNING_TRIP_TYPE, runningTripType);
            editor.apply();
        }
    }

    public String getRunningScheduleId() {
        return afmPref.getString("runningScheduleId", null);
    }

    /**
     * Has the same skip rule as setRunningTripType. A stale schedule id is removed only by the
     * explicit remove in clearRunningTripDetails.
     */
    public void setRunningScheduleId(String runningScheduleId) {
        if (!Commonutils.isNullString(runningScheduleId)) {
            SharedPreferences.Editor editor = afmPref.edit();
            editor.putString("runningScheduleId", runningScheduleId);
            editor.apply();
        }
    }

    /**
     * Writes the password to afmPref and then to UserPreferenceHelper, so the two helpers hold the
     * same value. The second write needs userPreferenceHelper, which is set only when construction
     * completed.
     */
    public void putPassword(String password) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(Password, password);
        editor.apply();
        //sync with UserPreferenceHelper
        userPreferenceHelper.setPassword(password);
    }

    public String getPassword() {
        return afmPref.getString(Password, null);
    }

    /**
     * Copies the three server URLs from a server JSON object into userPref. optString returns ""
     * for a missing member, so a missing URL is stored as empty, and the matching getter then
     * falls back to its built-in default through Commonutils.defaultIfEmpty. A null object changes
     * nothing.
     */
    public void updateUrls(JSONObject urlList) {
        if (urlList != null) {
            Log.d("updateUrls", "" + urlList);
            setBaseServiceUrl(urlList.optString("BaseServiceUrl"));
            setMqttTCPUrl(urlList.optString("MqttTCPUrl"));
            setMqttServiceUrl(urlList.optString("MqttServiceUrl"));
        }
    }

    /**
     * getAttendanceType defaults to 0, which matches none of the codes, so this check and the
     * three below all return false until setAttendanceType has stored a code.
     */
    public boolean isDynamicQRCodeBasedTripAttendance() {
        return Objects.equals(DYNAMIC_QR_CODE, getAttendanceType());
    }

    /**
     * Two codes count as OTP attendance: a stored 3 or a stored 4 both return true.
     */
    public boolean isOTPBasedTripAttendance() {
        return Objects.equals(OTP_BASED_ATTENDANCE, getAttendanceType()) || Objects.equals(OTP_SMS_BASED_ATTENDANCE, getAttendanceType());
    }

    /**
     * True for 6 or 9. For example, a stored 9 makes this check and
     * isTripQrCodeBasedTripAttendance true, while isDynamicQRCodeBasedTripAttendance stays false.
     */
    public boolean isDynamicQROrScanCodeAttendance() {
        Integer currentAttendanceType = getAttendanceType();
        return Objects.equals(currentAttendanceType, DYNAMIC_QR_CODE) || Objects.equals(currentAttendanceType, QR_CODE_BASED_ATTENDANCE);
    }

    public boolean isTripQrCodeBasedTripAttendance() {
        return Objects.equals(QR_CODE_BASED_ATTENDANCE, getAttendanceType());
    }

    public void updateVoiceNotification(boolean isVoiceEnabled) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("voice_notification", isVoiceEnabled);
        editor.apply();
    }

    /**
     * Voice notifications count as on until updateVoiceNotification stores false.
     */
    public Boolean getVOICE_NOTIFICATION() {
        return afmPref.getBoolean("voice_notification", true);
    }

    /**
     * Reads from userPref, so the URL survives clearPrefAll. An empty or missing value gives the
     * built-in default instead.
     */
    public String getMQTTServiceUrl() {
        return Commonutils.defaultIfEmpty(userPref.getString("MqttServiceUrl", ""),
                "https://mqtt.example:8162");
    }

    public void setMqttServiceUrl(String mqttServiceUrl) {
        SharedPreferences.Editor editor = userPref.edit();
        editor.putString("MqttServiceUrl", mqttServiceUrl);
        editor.apply();
    }

    /**
     * Same storage and fallback rule as getMQTTServiceUrl, for the TCP endpoint.
     */
    public String getMqttTCPtUrl() {
        return Commonutils.defaultIfEmpty(userPref.getString("MqttTCPUrl", ""),
                "tcp://mqtt.example:1884");
    }

    public void setMqttTCPUrl(String mqttTCPUrl) {
        SharedPreferences.Editor editor = userPref.edit();
        editor.putString("MqttTCPUrl", mqttTCPUrl);
        editor.apply();
    }

    /**
     * Uses getDefaultBaseServiceUrl when the stored value is empty, then strips one trailing
     * slash. Only one slash is removed: a value ending in "/api/" comes back ending in "/api", and
     * one ending in "//" keeps a single slash.
     */
    public String getBaseServiceUrl() {
        String baseUrl = Commonutils.defaultIfEmpty(userPref.getString("BaseServiceUrl", ""),
                getDefaultBaseServiceUrl());
        //Remove last / if exist.
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        return baseUrl;
    }


    public String getDefaultBaseServiceUrl() {
        return "https://fleet.example";
    }

    /**
     * url must not be null, because contains is called on it before anything is written;
     * updateUrls passes "" for a missing member, never null.
     */
    public void setBaseServiceUrl(String url) {
        if (url.contains("10.10") && url.startsWith("https://")) {
            url = url.replace("https://", "http://");  // Replace https with http
        }

        // Stored in userPref, so the base URL outlives clearPrefAll.
        SharedPreferences.Editor editor = userPref.edit();
        editor.putString("BaseServiceUrl", url);
        editor.apply();
    }


    /**
     * Uses commit instead of apply, so the flag is written to disk before the method returns; the
     * boolean that commit returns is ignored.
     */
    public void setRememberCredentials(boolean rememberCredentials) {
        SharedPreferences.Editor editor = userPref.edit();
        // Qualified as PreferenceHelper.rememberCredentials because the boolean parameter has the
        // same name and would otherwise hide the key.
        editor.putBoolean(PreferenceHelper.rememberCredentials, rememberCredentials);
        editor.commit();
    }

    /**
     * Defaults to false, so credentials are not remembered until the flag has been set.
     */
    public boolean isRememberCredentials() {
        return userPref.getBoolean(rememberCredentials, false);
    }

    public void setVideoAdopened(boolean adShown) {
        SharedPreferences.Editor editor = userPref.edit();
        editor.putBoolean("video_ad_activity", adShown);
        editor.apply();
    }

    public boolean isVideoAdOpened() {
        return userPref.getBoolean("video_ad_activity", false);
    }
    /**
     * Instance key field declared among the methods. Like the other non-static key names, it is
     * initialised before any method of the instance can run.
     */
    private String IS_RECENTLY_SHOWED_DND_ALERT = "is_recently_shown_dnd_alert";

    public void setRecentlyShowedDnd(boolean isShowedDnd) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean(IS_RECENTLY_SHOWED_DND_ALERT, isShowedDnd);
        editor.apply();
    }

    /**
     * Defaults to false, meaning no DND alert has been recorded as recently shown.
     */
    public boolean isRecentlyShowedDnd() {
        return afmPref.getBoolean(IS_RECENTLY_SHOWED_DND_ALERT, false);
    }

    public void setDNDMessage(String message) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(DND_ACTIVATE_MSG, message);
        editor.apply();
    }

    public String getDndActivateMsg() {
        return afmPref.getString(DND_ACTIVATE_MSG, "");
    }

    /**
     * Pairs with getNotification, which defaults to true, so notifications count as on until this
     * stores false.
     */
    public void updateNotification(boolean isNotify) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("notification", isNotify);
        editor.apply();
    }

    public SharedPreferences getUserPref() {
        return userPref;
    }

    /**
     * Returns the live map, not a copy, so a change a caller makes is visible to every other user
     * of the singleton.
     */
    public Map<String, Object> getValue() {
        return data;
    }

    /**
     * Replaces the map reference held by this instance; nothing is written to either store.
     */
    public void setValue(Map<String, Object> data) {
        this.data = data;
    }

    public void setRequiredToAcivateSOS(boolean isRequired) {
        SharedPreferences.Editor editor = userPref.edit();
        editor.putBoolean(IS_REQUIRED_ACTIVATE_SOS, isRequired);
        editor.apply();
    }

    /**
     * Lives in userPref, so this flag is not reset by clearPrefAll.
     */
    public boolean isRequiredToAcivateSOS() {
        return userPref.getBoolean(IS_REQUIRED_ACTIVATE_SOS, false);
    }

    public boolean isCompanyPolicyConfigured() {
        return afmPref.getBoolean(IS_COMPANY_POLICY_CONFIGURED, false);
    }

    public void setIsCompanyPolicyConfigured(boolean isCompanyPolicyConfigured) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean(IS_COMPANY_POLICY_CONFIGURED, isCompanyPolicyConfigured);
        editor.apply();
    }

    /**
     * 0 is returned when no plan id has been stored for cancellation.
     */
    public int getRequestPlanIdForCancel() {
        return afmPref.getInt(REQUEST_PLAN_ID_FOR_CANCEL, 0);
    }

    public void setRequestPlanIdForCancel(int requestPlanId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt(REQUEST_PLAN_ID_FOR_CANCEL, requestPlanId);
        editor.apply();
    }

    /**
     * Defaults to "". clearRunningTripDetails writes "" back here.
     */
    public String getRouteTag() {
        return afmPref.getString(RUNNING_TRIP_ROUTE_TAG, "");
    }

    public void setRouteTag(String tag) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(RUNNING_TRIP_ROUTE_TAG, tag);
        editor.apply();
    }

    public int getRunningAdhocAdhocPlanType() {
        return afmPref.getInt(ADHOC_PLAN_TYPE, 0);
    }

    public void setRunningAdhocAdhocPlanType(int adhocPlanType) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt(ADHOC_PLAN_TYPE, adhocPlanType);
        editor.apply();
    }

    /**
     * Marks a feedback prompt as shown by adding "feedbackType_schedule" to a string set in
     * userPref; for example, ("trip", 42) adds "trip_42". The stored set is copied first because
     * Android does not allow changes to the set that getStringSet returns, and a new set object is
     * needed for the edit to be saved. Adding an entry that is already there leaves the set
     * unchanged.
     */
    public void addFeedbackShown(String feedbackType, int schedule) {
        SharedPreferences prefs = userPref;
        String Key = "shown_feedback_dates";

        Set<String> feedbackSet = new HashSet<>(prefs.getStringSet(Key, new HashSet<>()));
        String data = feedbackType + "_" + schedule;
        feedbackSet.add(data);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(Key, feedbackSet);
        editor.apply();
    }

    /**
     * Reads the same set with the same key format and does not modify it, so no copy is needed.
     * ("trip", 42) matches only the exact entry "trip_42". The set lives in userPref and survives
     * clearPrefAll.
     */
    public boolean isFeedbackShown(String feedbackType, int schedule) {
        SharedPreferences prefs = userPref;
        String Key = "shown_feedback_dates";

        Set<String> feedbackSet = prefs.getStringSet(Key, new HashSet<>());
        String data = feedbackType + "_" + schedule;
        return feedbackSet.contains(data);
    }

    /**
     * Returned as Integer, with 0 when no trip plan has been recorded.
     */
    public Integer getLastTimeGuidelineAcceptanceTripPlanId() {
        return afmPref.getInt("lastTimeGuidelineAcceptanceTrip", 0);
    }

    public void setLastTimeGuidelineAcceptanceTripPlanId(@NonNull Integer tripPlanId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("lastTimeGuidelineAcceptanceTrip", tripPlanId);
        editor.apply();
    }

    /**
     * 0 until a count has been stored.
     */
    public int getNoOfNotificatonCount() {
        return afmPref.getInt(NO_OF_NOTIF_COUNT, 0);
    }

    public void setNoOfNotificationCount(int count) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt(NO_OF_NOTIF_COUNT, count);
        editor.apply();
    }

    /**
     * Defaults to true.
     */
    public Boolean getNotification() {
        return afmPref.getBoolean("notification", true);
    }


    public String getAlter_Address() {
        return afmPref.getString("alter_address", null);
    }

    public void setAlter_Address(String alter_address) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("alter_address", alter_address);
        editor.apply();
    }

    public String getAlt_Lat() {
        return afmPref.getString("alt_lat", null);
    }

    public void setAlt_Lat(String alt_lat) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("alt_lat", alt_lat);
        editor.apply();
    }

    public String getAlt_Lng() {
        return afmPref.getString("alt_lng", null);
    }

    public void setAlt_Lng(String alt_lng) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("alt_lng", alt_lng);
        editor.apply();
    }

    /**
     * Defaults to false.
     */
    public Boolean isAltAdressNeeded() {
        return afmPref.getBoolean("altaddneed", false);
    }

    public void setAltAdressNeeded(Boolean isNeeded) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("altaddneed", isNeeded);
        editor.apply();
    }

    public Boolean getProfile() {
        return afmPref.getBoolean("isProfile", false);
    }

    public void setProfile(Boolean flag) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("isProfile", flag);
        editor.apply();
    }

    /**
     * The key depends on the current boarding type and running trip id: boarding type 2 with trip
     * 517 gives "TRIP_2_517". Store both values before calling this method or
     * putTripDynamicQRCode, because a missing part is read as 0, giving keys such as "TRIP_0_0".
     * Returns "" when nothing is stored for the current pair.
     */
    public String getTripQRCode() {
        // key is specific to the boarding type and the running trip
        return afmPref.getString("TRIP_" + getTripBoardingType() + "_" + getRunningTripId(), "");
    }

    /**
     * Must run while the same boarding type and trip id are stored as for the later getTripQRCode
     * call, or the reader builds a different key. Entries written for earlier trips are not
     * removed here or by clearRunningTripDetails.
     */
    public void putTripDynamicQRCode(String qrCode) {
        // key is specific to the boarding type and the running trip
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("TRIP_" + getTripBoardingType() + "_" + getRunningTripId(), qrCode);
        editor.apply();
    }

    public void putImageString(String imageString) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("CompanyLogo", imageString);
        editor.apply();
    }

    public void putUSER_Name(String user_name) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(UserName, user_name);
        editor.apply();
    }

    public String getImageString() {
        return afmPref.getString("CompanyLogo", null);
    }

    public String get_Reimb_claim_amt() {
        return afmPref.getString("Reimb_claim_amt", null);
    }

    public void put_Reimb_claim_amt(String claimAmount) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("Reimb_claim_amt", claimAmount);
        editor.apply();
    }

    public String get_Reimb_estimated_km() {
        return afmPref.getString("Reimb_estimated_km", null);
    }

    public void put_Reimb_estimated_km(String estimatedKm) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("Reimb_estimated_km", estimatedKm);
        editor.apply();
    }

    public String get_Reimb_id() {
        return afmPref.getString("Reimb_id", null);
    }

    public void put_Reimb_id(String reimbursementId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("Reimb_id", reimbursementId);
        editor.apply();
    }

    public void put_Reimb_self_claim_amt(String selfClaimAmount) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("Reimb_self_claim_amt", selfClaimAmount);
        editor.apply();
    }

    public String get_Reimb_vehiclemodetypeId() {
        return afmPref.getString("Reimb_vehiclemodetypeId", null);
    }

    public void put_Reimb_vehiclemodetypeId(String vehicleModeTypeId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("Reimb_vehiclemodetypeId", vehicleModeTypeId);
        editor.apply();
    }

    public String get_edited_claim_amt() {
        return afmPref.getString("get_edited_claim_amt", null);
    }

    public void put_edited_claim_amt(String editedClaimAmount) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("get_edited_claim_amt", editedClaimAmount);
        editor.apply();
    }

    /**
     * Both password-expiry ints default to 0 when unset.
     */
    public int getPasswordExpiry() {
        return afmPref.getInt("PasswordExpiry", 0);
    }

    public void setPasswordExpiry(int passwordExpiry) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("PasswordExpiry", passwordExpiry);
        editor.apply();
    }


    public int getPasswordExpiryAlertDays() {
        return afmPref.getInt("PasswordExpiryAlertDays", 0);
    }

    public void setPasswordExpiryAlertDays(int passwordExpiryAlertDays) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("PasswordExpiryAlertDays", passwordExpiryAlertDays);
        editor.apply();
    }

    public boolean getChangePassExpryAdncAlertShown() {
        return afmPref.getBoolean("changepasswordadvancealertshown", false);
    }

    public void setChangePassExpryAdncAlertShown(boolean data) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("changepasswordadvancealertshown", data);
        editor.apply();
    }

    public void setIsExpiryPasswordChanged(boolean data) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("isexpirypasswordchanged", data);
        editor.apply();
    }

    /**
     * Stores the current wall-clock time in milliseconds; the matching getter returns 0 until this
     * has run once.
     */
    public void setCheckLastTimePassExpryTimeChecked() {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putLong("lasttimepasswordexpirycheckedtime", System.currentTimeMillis());
        editor.apply();
    }

    public Long getCheckLastTimePassExpryTimeChecked() {
        return afmPref.getLong("lasttimepasswordexpirycheckedtime", 0);
    }

    /**
     * Clears the cached running-trip state only when a trip id is stored (greater than 0) and it
     * differs from the given one. A stored 0 leaves everything alone; a stored 12 with tripId 12
     * also leaves it; a stored 12 with tripId 15 calls clearRunningTripDetails. tripId is unboxed
     * for the comparison, and any exception is logged rather than thrown.
     */
    public void clearIfInvalidTrip(@NonNull Integer tripId) {
        try {
            int storedTripId = getRunningTripId();
            if (storedTripId > 0 && storedTripId != tripId) {
                clearRunningTripDetails();
            }
        } catch (Exception e) {
            LoggerManager.getInstance().logException(e);
        }
    }

    /**
     * Resets the running-trip keys to their idle values. The ride-ended notification has to come
     * first, while tripRun and the vehicle channel are still set, because the
     * setTripRunning(false) call below would make that check fail. The running trip id, the
     * vehicle channel, the per-trip QR keys and the cached cab locations are left as they are.
     */
    public void clearRunningTripDetails() {
        try {
            final String vehicleChannel = getVEHICLE_CHANNEL();
            // Notifies only when a trip is marked as running and Commonutils.isMeaningful accepts
            // the stored channel.
            if (getTripRunning() && Commonutils.isMeaningful(vehicleChannel)) {
                ApplicationController.getInstance().notifyRideEnded(vehicleChannel);
            }
            setIsBoardedOnCab(false);
            setIsUnBoardedOnCab(false);
            setIsAlreadyShowedBoardingStatus(false);
            // Sets the plan id and the OTP code to 0, which their getters also return when nothing
            // is stored.
            setRunningPlanId(0);
            setSOSAlreadyTriggered(false);
            setTripRunning(false);
            setEndRideFragmentKilled(true);
            setOTPCode(0);
            setRatingLater(false);
            setDriveImgUrl("");
            setDriverName("");
            setVehicalRegNo("");
            setVehicalName("");
            setRouteTag("");
            // If Commonutils.isNullString flags null, these two setter calls store nothing. The
            // next line removes both keys directly in any case.
            setRunningTripType(null);
            setRunningScheduleId(null);
            afmPref.edit().remove(RUNNING_TRIP_TYPE).remove("runningScheduleId").apply();
            // Passing null to these string setters makes later reads return the getters' defaults:
            // the two reason getters then give "", and getRunningTripData gives null.
            setSOSReasonsJson(null);
            setRunningTripData(null);
            setLateArrivalJson(null);

        } catch (Exception e) {
            // If a reset step throws, only the trip payload is cleared here. Steps that already
            // ran stay applied, and the remaining steps are skipped.
            setRunningTripData(null);
        }
    }

    public String getAzureToken() {
        return afmPref.getString(AZURE_TOKEN, null);
    }

    public void setAzureToken(String azureToken) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(AZURE_TOKEN, azureToken);
        editor.apply();
    }


    public String getAzureConfig() {
        return afmPref.getString(AZURE_CONFIG, null);
    }


    public void setAzureConfig(String azureConfig) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(AZURE_CONFIG, azureConfig);
        editor.apply();
    }

    /**
     * Defaults to true, so the expired password counts as already changed until
     * setIsExpiryPasswordChanged stores a value.
     */
    public boolean isExpiryPasswordChanged() {
        return afmPref.getBoolean("isexpirypasswordchanged", true);
    }


    public boolean getIsFirstTimeLoggedIn() {
        return afmPref.getBoolean("isfirsttimeloggedin", false);
    }


    public void setIsFirstTimeLoggedIn(boolean isFirstTimeLoggedIn) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("isfirsttimeloggedin", isFirstTimeLoggedIn);
        editor.apply();
    }


    public boolean getIsFirstTimeLoggedInForUpdate() {
        return afmPref.getBoolean("isfirsttimeloggedinforupdate", false);
    }


    public void setIsFirstTimeLoggedInForUpdate(boolean isFirstTimeLoggedInForUpdate) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("isfirsttimeloggedinforupdate", isFirstTimeLoggedInForUpdate);
        editor.apply();
    }


    /**
     * Defaults to true, so the menu counts as shown for the first time until setMenuFirstTime
     * stores false.
     */
    public boolean isMenuFirstTime() {
        return afmPref.getBoolean("menuFragmentFirstTime", true);
    }


    public void setMenuFirstTime(Boolean isFirstTime) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("menuFragmentFirstTime", isFirstTime);
        editor.apply();
    }


    /**
     * The timestamp getters here return 0 when their setter has never run, so callers that compare
     * them with the current time see a very large gap.
     */
    public Long getLastCacheClear() {
        return afmPref.getLong("lastcachecleared", 0);
    }


    public void setLastCacheClear() {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putLong("lastcachecleared", System.currentTimeMillis());
        editor.apply();
    }


    public Long getLastChangePassExpryAdncAlertTimeShown() {
        return afmPref.getLong("LastChangePassExpryAdncAlertTimeShown", 0);
    }


    public void setLastChangePassExpryAdncAlertTimeShown() {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putLong("LastChangePassExpryAdncAlertTimeShown", System.currentTimeMillis());
        editor.apply();
    }


    public Long getLastGcmIdSync() {
        return afmPref.getLong("lastgcmidsync", 0);
    }


    public void setLastGcmIdSync() {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putLong("lastgcmidsync", System.currentTimeMillis());
        editor.apply();
    }


    public boolean getShowCabRequest() {
        return afmPref.getBoolean("show_cab_request", false);
    }


    public void setShowCabRequest(boolean show) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("show_cab_request", show);
        editor.apply();
    }


    public boolean getShowCabHistory() {
        return afmPref.getBoolean("showcabhistory", false);
    }


    public void setShowCabHistory(boolean show) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("showcabhistory", show);
        editor.apply();
    }

    public boolean isBoardedOnCab() {
        return afmPref.getBoolean("isBoarded", false);
    }


    public void setIsBoardedOnCab(boolean isBoarded) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("isBoarded", isBoarded);
        editor.apply();
    }

    public boolean isUnBoardedOnCab() {
        return afmPref.getBoolean("isUnBoarded", false);
    }


    public void setIsUnBoardedOnCab(boolean isUnBoarded) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("isUnBoarded", isUnBoarded);
        editor.apply();
    }

    public boolean isAlreadyShowedBoardingStatus() {
        return afmPref.getBoolean("is_already_showed_boarding_status", false);
    }


    public void setIsAlreadyShowedBoardingStatus(boolean isAlreadyShowed) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("is_already_showed_boarding_status", isAlreadyShowed);
        editor.apply();
    }


    public boolean getTripRunning() {
        return afmPref.getBoolean("tripRun", false);
    }


    /**
     * clearRunningTripDetails reads this flag before it resets it, so this flag decides whether a
     * ride-ended notification is sent.
     */
    public void setTripRunning(boolean running) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("tripRun", running);
        editor.apply();
    }


    public String getTrip_Url() {
        return afmPref.getString("TripUrl", null);
    }


    public void setTrip_Url(String tripUrl) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("TripUrl", tripUrl);
        editor.apply();
    }


    public boolean getIsRefreshPage() {
        return afmPref.getBoolean("IsRefreshPage", false);
    }


    public void setIsRefreshPage(boolean isRefreshPage) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("IsRefreshPage", isRefreshPage);
        editor.apply();
    }


    public boolean getIsShowAdhocVehicleDetails() {
        return afmPref.getBoolean("IsShowAdhocVehicleDetails", false);
    }


    public void setIsShowAdhocVehicleDetails(boolean isShowAdhocVehicleDetails) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("IsShowAdhocVehicleDetails", isShowAdhocVehicleDetails);
        editor.apply();
    }


    public boolean getIsHeaderNeeded() {
        return afmPref.getBoolean("IsHeaderNeeded", true);
    }


    public void setIsHeaderNeeded(boolean isHeaderNeeded) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("IsHeaderNeeded", isHeaderNeeded);
        editor.apply();
    }


    public void setEndRideFragmentKilled(boolean isKilled) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("endridefragmentkilled", isKilled);
        editor.apply();
    }


    public boolean isManagerPendingRequest() {
        return afmPref.getBoolean("ismangerpendingrequest", false);
    }


    public void setIsManagerPendingRequest(boolean isMangerPendingRequest) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("ismangerpendingrequest", isMangerPendingRequest);
        editor.apply();
    }


    public String getManagerRequestsData() {
        return afmPref.getString("manager_requests_data", null);
    }


    public void setManagerRequestsData(String managerRequestsData) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("manager_requests_data", managerRequestsData);
        editor.apply();
    }


    public boolean getAddressNotificationReceived() {
        return afmPref.getBoolean("addressnotificationreceived", false);
    }


    public void setAddressNotificationReceived(boolean addressNotificationReceived) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("addressnotificationreceived", addressNotificationReceived);
        editor.apply();
    }


    public boolean getManagerChangeNotificationReceived() {
        return afmPref.getBoolean("managerchangenotificationreceived", false);
    }


    public void setManagerChangeNotificationReceived(boolean managerChangeNotificationReceived) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("managerchangenotificationreceived", managerChangeNotificationReceived);
        editor.apply();
    }


    public boolean getOfficeLocationChangeNotificationReceived() {
        return afmPref.getBoolean("office_location_changenotificationreceived", false);
    }


    public void setOfficeLocationChangeNotificationReceived(boolean officeLocationChangeNotificationReceived) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("office_location_changenotificationreceived", officeLocationChangeNotificationReceived);
        editor.apply();
    }


    public Boolean gettEnterGeofence() {
        return afmPref.getBoolean("isEnter", false);
    }


    public void setEnterGeofence(Boolean enterGeofence) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("isEnter", enterGeofence);
        editor.apply();
    }


    /**
     * Defaults to true, so the app counts as being in the foreground until a value is stored.
     */
    public Boolean getIsAppRunningInForeground() {
        return afmPref.getBoolean("ForeGroundBackGround", true);
    }


    public void setIsAppRunningInForeground(boolean isAppRunningInForeground) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("ForeGroundBackGround", isAppRunningInForeground);
        editor.apply();
    }


    public boolean getIsCacheClearRequired() {
        return afmPref.getBoolean("iscacheclearrequired", false);
    }


    public void setIsCacheClearRequired(boolean cacheClearRequired) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("iscacheclearrequired", cacheClearRequired);
        editor.apply();
    }


    public boolean getIsHomeAdressChangeRequest() {
        return afmPref.getBoolean("ishomeaddresschangerequest", false);
    }


    public void setIsHomeAdressChangeRequest(boolean ishomeaddresschangerequest) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("ishomeaddresschangerequest", ishomeaddresschangerequest);
        editor.apply();
    }


    public boolean getIsOfficeAdressChangeRequest() {
        return afmPref.getBoolean("isofficeaddresschangerequest", false);
    }


    public void setIsOfficeAdressChangeRequest(boolean isofficeaddresschangerequest) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("isofficeaddresschangerequest", isofficeaddresschangerequest);
        editor.apply();
    }


    /**
     * Returns an Integer but stores an int. setprimaryEmployeeId unboxes its argument, so passing
     * null throws NullPointerException.
     */
    public Integer getprimaryEmployeeId() {
        return afmPref.getInt("PrimaryEmployeeId", 0);
    }


    public void setprimaryEmployeeId(Integer primaryEmployeeId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("PrimaryEmployeeId", primaryEmployeeId);
        editor.apply();
    }


    /**
     * Reads the key held in the Register field ("iSRegistered"), not a literal.
     */
    public boolean getiSRegister() {
        return afmPref.getBoolean(Register, false);
    }


    public void setiSRegister(boolean isRegistered) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean(Register, isRegistered);
        editor.apply();
    }


    public boolean isDirectiondDrop() {
        return afmPref.getBoolean("directionDrop", false);
    }


    public void setDirectiondDrop(boolean directiondDrop) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("directionDrop", directiondDrop);
        editor.apply();
    }


    /**
     * 0 stands for no OTP, and it is the value clearRunningTripDetails writes.
     */
    public int getOTPCode() {
        return afmPref.getInt("OTPCode", 0);
    }


    public void setOTPCode(int OTPCode) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("OTPCode", OTPCode);
        editor.apply();
    }


    public boolean isCabRequestDropRequired() {
        return afmPref.getBoolean("CabRequest_DropRequired", false);
    }


    public void setCabRequestDropRequired(boolean isDropRequired) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("CabRequest_DropRequired", isDropRequired);
        editor.apply();
    }


    public void setCabNearbyYourNotificationPoint(boolean isNearby) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("cabNearbyYourNotificationPoint", isNearby);
        editor.apply();
    }


    /**
     * Defaults to true until setLocateCabFirstTime stores false.
     */
    public boolean isLocateCabFirstTime() {
        return afmPref.getBoolean("locateCabFirstTime", true);
    }


    public void setLocateCabFirstTime(Boolean locateCabFirstTime) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("locateCabFirstTime", locateCabFirstTime);
        editor.apply();
    }


    public String getGcmToken() {
        return afmPref.getString("fcmtoken", null);
    }


    public void setGcmToken(String gcmToken) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("fcmtoken", gcmToken);
        editor.apply();
    }


    public String getCompany_Name() {
        return afmPref.getString(CompanyName, null);
    }


    public void setCompany_Name(String companyName) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(CompanyName, companyName);
        editor.apply();
    }


    public boolean getIsNormalCabRequest() {
        return afmPref.getBoolean("isnormalcabrequest", false);
    }


    public void setIsNormalCabRequest(boolean isNormalCabRequest) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("isnormalcabrequest", isNormalCabRequest);
        editor.apply();
    }


    public boolean getIsAdhocCabRequest() {
        return afmPref.getBoolean("isadhoccabrequest", false);
    }


    public void setIsAdhocCabRequest(boolean isAdhocCabRequest) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("isadhoccabrequest", isAdhocCabRequest);
        editor.apply();
    }


    public String getChild_id() {
        return afmPref.getString("ChildID", null);
    }


    public void setChild_id(String child_id) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("ChildID", child_id);
        editor.apply();
    }


    public String getChild_name() {
        return afmPref.getString("ChildName", null);
    }


    public void setChild_name(String child_name) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("ChildName", child_name);
        editor.apply();
    }


    public String getChild_number() {
        return afmPref.getString("ChildNumber", null);
    }


    public void setChild_number(String child_number) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("ChildNumber", child_number);
        editor.apply();
    }


    /**
     * Defaults to "" rather than null, unlike most string getters here.
     */
    public String getEmployeeId() {
        return afmPref.getString("EmployeeId", "");
    }


    public void setEmployeeId(String employeeId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("EmployeeId", employeeId);
        editor.apply();
    }


    public String getEmployeeName() {
        return afmPref.getString("EmpFullname", null);
    }


    public void setEmployeeName(String employeeName) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("EmpFullname", employeeName);
        editor.apply();
    }


    /**
     * The only getter in this class that checks afmPref for null. It returns null when the store
     * failed to build, where the other getters would throw.
     */
    public String getEmployeePhone() {
        if (afmPref != null) {
            return afmPref.getString("EmpPhone", null);
        }
        return null;
    }



    public void setEmployeePhone(String employeePhone) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("EmpPhone", employeePhone);
        editor.apply();
    }


    public String getEmployeeGender() {
        return afmPref.getString("employeeGender", null);
    }


    public void setEmployeeGender(String employeeGender) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("employeeGender", employeeGender);
        editor.apply();
    }


    /**
     * Parses the stored JSON array of strings with Gson. It returns null when nothing is stored,
     * when the text is empty or flagged by Commonutils.isNullString, or when parsing throws.
     * Callers therefore have to handle null as well as an empty list; a stored "[]" gives an empty
     * list.
     */
    public List<String> getEmergencyContacts() {
        try {
            String emergencyContacts = afmPref.getString("emergencyContacts", null);
            if (Commonutils.isNullString(emergencyContacts) || emergencyContacts.isEmpty()) {
                return null;
            }
            try {
                Type listType = new TypeToken<Collection<String>>() {
                }.getType();
                return new Gson().fromJson(emergencyContacts, listType);
            } catch (IllegalStateException illegalStateException) {
                // The toString results are discarded; both failure paths end in a null return.
                illegalStateException.toString();
                return null;
            }
        } catch (Exception e) {
            e.toString();
        }
        return null;
    }


    /**
     * Skips any value that Commonutils.isNullString flags, so this setter cannot clear the stored
     * contacts.
     */
    public void setEmergencyContacts(String emergencyContacts) {
        if (!Commonutils.isNullString(emergencyContacts)) {
            SharedPreferences.Editor editor = afmPref.edit();
            editor.putString("emergencyContacts", emergencyContacts);
            editor.apply();
        }
    }


    public int getEmployeeCalendarId() {
        return afmPref.getInt("CalendarId", 0);
    }


    public void setEmployeeCalendarId(int employeeCalendarId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("CalendarId", employeeCalendarId);
        editor.apply();
    }


    public String getEmployeeCalendarName() {
        return afmPref.getString("CalendarName", null);
    }


    public void setEmployeeCalendarName(String employeeCalendarName) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("CalendarName", employeeCalendarName);
        editor.apply();
    }


    public int getEmployeeProcessId() {
        return afmPref.getInt("ProcessId", 0);
    }


    public void setEmployeeProcessId(int employeeProcessId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("ProcessId", employeeProcessId);
        editor.apply();
    }


    public String getEmployeeProcessName() {
        return afmPref.getString("ProcessName", null);
    }


    public void setEmployeeProcessName(String employeeProcessName) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("ProcessName", employeeProcessName);
        editor.apply();
    }


    public int getEmployeeOfficeLocationId() {
        return afmPref.getInt("OfficeLocationId", 0);
    }


    public void setEmployeeOfficeLocationId(int employeeOfficeLocationId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("OfficeLocationId", employeeOfficeLocationId);
        editor.apply();
    }


    public int getEmployeeOfficeLocationStopId() {
        return afmPref.getInt("OfficeStopId", 0);
    }


    public void setEmployeeOfficeLocationStopId(int employeeOfficeLocationStopId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("OfficeStopId", employeeOfficeLocationStopId);
        editor.apply();
    }


    public int getEmployeeReportingToId() {
        return afmPref.getInt("ReportTo", 0);
    }


    public void setEmployeeReportingToId(int employeeReportingToId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("ReportTo", employeeReportingToId);
        editor.apply();
    }


    public String getEmployeeReportingTo() {
        return afmPref.getString("ReportingTo", null);
    }


    public void setEmployeeReportingTo(String employeeReportingTo) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("ReportingTo", employeeReportingTo);
        editor.apply();
    }


    public String getEmployeeRoleName() {
        return afmPref.getString("RoleName", null);
    }


    public void setEmployeeRoleName(String employeeRoleName) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("RoleName", employeeRoleName);
        editor.apply();
    }


    public String getEmployeeEmail() {
        return afmPref.getString("EmpEmail", null);
    }


    public void setEmployeeEmail(String employeeEmail) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("EmpEmail", employeeEmail);
        editor.apply();
    }


    public String getEmployeeAlternatePhone() {
        return afmPref.getString("employeeAlternatePhone", null);
    }


    public void setEmployeeAlternatePhone(String employeeAlternatePhone) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("employeeAlternatePhone", employeeAlternatePhone);
        editor.apply();
    }


    public String getEmployeeBloodGroup() {
        return afmPref.getString("employeeBloodGroup", null);
    }


    public void setEmployeeBloodGroup(String employeeBloodGroup) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("employeeBloodGroup", employeeBloodGroup);
        editor.apply();
    }


    public String getEmployeeOtherDetails() {
        return afmPref.getString("employeeotherdetails", null);
    }


    public void setEmployeeOtherDetails(String employeeOtherDetails) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("employeeotherdetails", employeeOtherDetails);
        editor.apply();
    }


    public String getEmployeeLat() {
        return afmPref.getString(employeeLat, null);
    }


    public void setEmployeeLat(String employeeLat) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(this.employeeLat, employeeLat);
        editor.apply();
    }


    public String getEmployeeLng() {
        return afmPref.getString(employeeLng, null);
    }


    public void setEmployeeLng(String employeeLng) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(this.employeeLng, employeeLng);
        editor.apply();
    }


    public String getEmployeeManagerDetails() {
        return afmPref.getString("emp_manager_details", null);
    }


    public void setEmployeeManagerDetails(String managerDetails) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("emp_manager_details", managerDetails);
        editor.apply();
    }


    /**
     * Defaults to "" rather than null.
     */
    public String getEmployeeCode() {
        return afmPref.getString("EmployeeCode", "");
    }


    public void setEmployeeCode(String employeeCode) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("EmployeeCode", employeeCode);
        editor.apply();
    }


    public void setCompany_Id(String company_id) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(CompanyId, company_id);
        editor.apply();
    }


    public void setEmployeeQRCode(String employeeQRCode) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(EMPLOYEE_QR_CODE, employeeQRCode);
        editor.apply();
    }


    public String getEmployeeQRCode() {
        return afmPref.getString(EMPLOYEE_QR_CODE, "");
    }


    public String getCompany_Id() {
        return afmPref.getString(CompanyId, null);
    }


    public String getCompany_Address() {
        return afmPref.getString(CompanyAddress, null);
    }


    public void setCompany_Address(String companyAddress) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(CompanyAddress, companyAddress);
        editor.apply();
    }


    public String getStop_ID() {
        return afmPref.getString(stopId, null);
    }


    public void setStop_ID(String stop_Id) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(stopId, stop_Id);
        editor.apply();
    }


    public String getStop_Address() {
        return afmPref.getString(stopAddress, null);
    }


    public void setStop_Address(String stop_address) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(stopAddress, stop_address);
        editor.apply();
    }


    public String getHome_Address() {
        return afmPref.getString(homeAddress, null);
    }


    public void setHome_Address(String home_address) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(homeAddress, home_address);
        editor.apply();
    }


    /**
     * Normalises the stored pincode: null or empty becomes "" through Commonutils.defaultIfEmpty,
     * and "0" also becomes "". A value such as "123456" is returned unchanged.
     */
    public String getHome_Pincode() {
        String currentPin = Commonutils.defaultIfEmpty(afmPref.getString(homePincode, null), "");
        return "0".equalsIgnoreCase(currentPin) ? "" : currentPin;
    }


    public void setHome_Pincode(String home_pincode) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(homePincode, home_pincode);
        editor.apply();
    }


    public String getHome_LandMark() {
        return afmPref.getString(homeLandMark, null);
    }


    public void setHome_LandMark(String home_landmark) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(homeLandMark, home_landmark);
        editor.apply();
    }


    public String getHome_Lat() {
        return afmPref.getString(homelat, null);
    }


    public void setHome_Lat(String home_lat) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(homelat, home_lat);
        editor.apply();
    }


    public String getHome_Lng() {
        return afmPref.getString(homelng, null);
    }


    public void setHome_Lng(String home_lng) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(homelng, home_lng);
        editor.apply();
    }


    /**
     * Stored as a long, unlike the int ids nearby. Returns 0 when unset.
     */
    public long getEmpZoneId() {
        return afmPref.getLong(EMP_ZONE_ID, 0);
    }


    public void setEmpZoneId(long emp_zone_id) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putLong(EMP_ZONE_ID, emp_zone_id);
        editor.apply();
    }


    public String getScheduleID() {
        return afmPref.getString(scheduleID, null);
    }


    public void setScheduleID(String scheduleId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(scheduleID, scheduleId);
        editor.apply();
    }


    public String getBranchId() {
        return afmPref.getString(BranchId, null);
    }


    public void setBranchId(String branchId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(BranchId, branchId);
        editor.apply();
    }


    public String getVehicalId() {
        return afmPref.getString(vehicalId, null);
    }


    public void setVehicalId(String vehicalId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(this.vehicalId, vehicalId);
        editor.apply();
    }


    /**
     * clearRunningTripDetails reads this value for the ride-ended notification but does not clear
     * it.
     */
    public String getVEHICLE_CHANNEL() {
        return afmPref.getString(VEHICLE_CHANNEL, null);
    }


    public void setVEHICLE_CHANNEL(String VEHICLE_CHANNEL) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(this.VEHICLE_CHANNEL, VEHICLE_CHANNEL);
        editor.apply();
    }


    /**
     * Returns a fixed string and reads no preference. getAppVersionCode below reads the int stored
     * under the key "AppVersionName", which is a separate value.
     */
    public String getAppVersionName() {
        return "77";
    }


    public int getAppVersionCode() {
        return afmPref.getInt("AppVersionName", 0);
    }


    public void setAppVersionCode(int version_code) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("AppVersionName", version_code);
        editor.apply();
    }


    public String getHome_Address_Effective() {
        return afmPref.getString("effective_address", null);
    }


    public void setHome_Address_Effective(String home_EFfective_address) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("effective_address", home_EFfective_address);
        editor.apply();
    }


    public String getHome_Lat_Effective() {
        return afmPref.getString("effective_lat", null);
    }


    public void setHome_Lat_Effective(String home_EFfective_lat) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("effective_lat", home_EFfective_lat);
        editor.apply();
    }


    public String getHome_Lng_Effective() {
        return afmPref.getString("effective_lng", null);
    }


    public void setHome_Lng_Effective(String home_EFfective_lng) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("effective_lng", home_EFfective_lng);
        editor.apply();
    }


    public void putEffectiveDate(String dateValue) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("EffectiveFrom", dateValue);
        editor.apply();
    }


    public String getEffectiveDate() {
        return afmPref.getString("EffectiveFrom", null);
    }


    public boolean isRequestUnderUnblockNcNs() {
        return afmPref.getBoolean(IS_UNDER_REQ_TO_UNBLOCK_NCNS, false);
    }

    public void setIsRequestUnderUnblockNcNs(boolean isRequestUnderUnblockNcNs) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean(IS_UNDER_REQ_TO_UNBLOCK_NCNS, isRequestUnderUnblockNcNs);
        editor.apply();
    }

    public boolean isRequiredToUnblockNcNs() {
        return afmPref.getBoolean(IS_REQ_TO_UNBLOCK_NCNS, false);
    }


    public void setIsRequiredToUnblockNcNs(boolean isRequiredToUnblockNcNs) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean(IS_REQ_TO_UNBLOCK_NCNS, isRequiredToUnblockNcNs);
        editor.apply();
    }

    /**
     * Returned as Integer, with 0 when no id has been stored.
     */
    public Integer getNcNsBlockedId() {
        return afmPref.getInt(NCNS_BLOCKED_ID, 0);
    }

    public void setNcNsBlockedId(int ncNsBlockedId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt(NCNS_BLOCKED_ID, ncNsBlockedId);
        editor.apply();
    }


    public void setEditedName(String editedName) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("edited_name", editedName);
        editor.apply();
    }


    public String getEditedName() {
        return afmPref.getString("edited_name", null);
    }


    public void setEditedGender(String editedGender) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("edited_gender", editedGender);
        editor.apply();
    }


    public String getEditedGender() {
        return afmPref.getString("edited_gender", null);
    }


    public void setEditedEmpPickUpId(int editedEmpPickUpId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("edited_e_pickup_id", editedEmpPickUpId);
        editor.apply();
    }


    public int getEditedEmpPickUpId() {
        return afmPref.getInt("edited_e_pickup_id", 0);
    }


    public void setEditedEmpPickUpName(String editedEmpPickUpName) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("edited_e_pickup_name", editedEmpPickUpName);
        editor.apply();
    }


    public String getEditedEmpPickUpName() {
        return afmPref.getString("edited_e_pickup_name", null);
    }


    public void setEditedEmpDropId(int editedEmpDropId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("edited_e_drop_id", editedEmpDropId);
        editor.apply();
    }


    public int getEditedEmpDropId() {
        return afmPref.getInt("edited_e_drop_id", 0);
    }


    public void setEditedEmpDropName(String editedEmpDropName) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("edited_e_drop_name", editedEmpDropName);
        editor.apply();
    }


    public String getEditedEmpDropName() {
        return afmPref.getString("edited_e_drop_name", null);
    }


    public void setEditedBloodGroup(String editedBloodGroup) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("edited_bloodgroup", editedBloodGroup);
        editor.apply();
    }


    public String getEditedBloodGroup() {
        return afmPref.getString("edited_bloodgroup", null);
    }


    public void setEditedEmpCalenderId(int editedEmpCalenderId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("edited_e_calender_id", editedEmpCalenderId);
        editor.apply();
    }


    public int getEditedEmpCalenderId() {
        return afmPref.getInt("edited_e_calender_id", 0);
    }


    public void setEditedEmpManagerId(int editedEmpManagerId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("edited_e_manager_id", editedEmpManagerId);
        editor.apply();
    }


    public int getEditedEmpManagerId() {
        return afmPref.getInt("edited_e_manager_id", 0);
    }


    public void setEditedEmployeeAlternatePhone(String editedEmployeeAlternatePhone) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("edited_employeeAlternatePhone", editedEmployeeAlternatePhone);
        editor.apply();
    }


    public String getEditedEmployeeAlternatePhone() {
        return afmPref.getString("edited_employeeAlternatePhone", null);
    }


    public void setEditedEmpProcessId(int editedProcessId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("edited_e_process_id", editedProcessId);
        editor.apply();
    }


    public int getEditedEmpProcessId() {
        return afmPref.getInt("edited_e_process_id", 0);
    }


    public void setEditedEmpOfficeLocationId(int editedEmpOfficeLocationId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("edited_e_office_location_id", editedEmpOfficeLocationId);
        editor.apply();
    }


    public int getEditedEmpOfficeLocationId() {
        return afmPref.getInt("edited_e_office_location_id", 0);
    }


    public boolean isRequestedMeal() {
        return afmPref.getBoolean("desk_meal_request", false);
    }


    public void setDeskMealRequest(boolean isMeaRequested) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("desk_meal_request", isMeaRequested);
        editor.apply();
    }


    public boolean isRequestedCab() {
        return afmPref.getBoolean("desk_cab_request", false);
    }


    public void setDeskCabRequest(boolean isCabRequested) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("desk_cab_request", isCabRequested);
        editor.apply();
    }


    public String getEmployeeCurrentLat() {
        return afmPref.getString("employeeLatcurrent", null);
    }


    public void setEmployeeCurrentLat(String pLat) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("employeeLatcurrent", pLat);
        editor.apply();
    }


    public String getEmployeeCurrentLng() {
        return afmPref.getString("employeeLngcurrent", null);
    }


    public void setEmployeeCurrentLng(String employeeCurrentLng) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("employeeLngcurrent", employeeCurrentLng);
        editor.apply();
    }


    public String getSearchType() {
        return afmPref.getString("searchType", null);
    }


    public void setSearchType(String searchType) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("searchType", searchType);
        editor.apply();
    }


    public String getDriverName() {
        return afmPref.getString("driverName", null);
    }


    public void setDriverName(String driverName) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("driverName", driverName);
        editor.apply();
    }


    public String getVehicalRegNo() {
        return afmPref.getString("vehicleRegNo", null);
    }


    public void setVehicalRegNo(String vehicalRegNo) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("vehicleRegNo", vehicalRegNo);
        editor.apply();
    }


    public String getVehicalName() {
        return afmPref.getString("vehicleName", null);
    }


    public void setVehicalName(String vehicleName) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("vehicleName", vehicleName);
        editor.apply();
    }


    public String getDriveImgUrl() {
        return afmPref.getString("driveImgUrl", null);
    }


    public void setDriveImgUrl(String driveImgUrl) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("driveImgUrl", driveImgUrl);
        editor.apply();
    }


    public long getTimeDifference() {
        return afmPref.getLong("timeDifference", 0);
    }


    public void setTimeDifference(long timeDifference) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putLong("timeDifference", timeDifference);
        editor.apply();
    }


    public boolean getIsLoggedIn() {
        return afmPref.getBoolean("isloggedin", false);
    }


    public void setIsLoggedIn(boolean isLoggedIn) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("isloggedin", isLoggedIn);
        editor.apply();
    }


    public boolean isSessionExpires() {
        return afmPref.getBoolean("sessionexp", false);
    }


    public void setSessionExpires(boolean sessionExp) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("sessionexp", sessionExp);
        editor.apply();
    }


    public void setIsFromAccessExpiry(boolean isFromAccessExpiry) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("isfromaccessexpiry", isFromAccessExpiry);
        editor.apply();
    }


    public boolean getIsFromServerError() {
        return afmPref.getBoolean("servererror", false);
    }


    public void setIsFromServerError(boolean isFromServerError) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("servererror", isFromServerError);
        editor.apply();
    }


    public boolean getIsFromRosterNotification() {
        return afmPref.getBoolean("IsFromRosterNotification", false);
    }


    public void setIsFromRosterNotification(boolean IsFromRosterNotification) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("IsFromRosterNotification", IsFromRosterNotification);
        editor.apply();
    }


    public void setIsAuthValid(boolean authValid) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("isauthvalid", authValid);
        editor.apply();
    }


    public boolean getIsDeviceDetailsSentSuccess() {
        return afmPref.getBoolean("isdevicedetailssentsuccess", false);
    }


    public void setIsDeviceDetailsSentSuccess(boolean IsDeviceDetailsSentSuccess) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("isdevicedetailssentsuccess", IsDeviceDetailsSentSuccess);
        editor.apply();
    }


    public String getDeviceIMEI() {
        return afmPref.getString("deviceimei", null);
    }


    public void setDeviceIMEI(String deviceIMEI) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("deviceimei", deviceIMEI);
        editor.apply();
    }


    /**
     * Both tokens live in afmPref, so clearPrefAll removes them.
     */
    public String getAccessToken() {
        return afmPref.getString("AccessToken", null);
    }


    public void setAccessToken(String accessToken) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("AccessToken", accessToken);
        editor.apply();
    }


    public String getRefreshToken() {
        return afmPref.getString("RefreshToken", null);
    }


    public void setRefreshToken(String refreshToken) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("RefreshToken", refreshToken);
        editor.apply();
    }


    public String getLoginType() {
        return afmPref.getString("LoginType", null);
    }


    public void setLoginType(String loginType) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("LoginType", loginType);
        editor.apply();
    }


    public String getLoginUsername() {
        return afmPref.getString("LogInUserName", null);
    }


    /**
     * Writes to afmPref and then copies the name into UserPreferenceHelper, the same two-step
     * pattern as putPassword.
     */
    public void setLoginUsername(String loginUsername) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("LogInUserName", loginUsername);
        editor.apply();
        //sync with UserPreferenceHelper
        userPreferenceHelper.setUserName(loginUsername);
    }

    public int getRoleType() {
        return afmPref.getInt("RoleLoginType", 0);
    }


    public void setRoleType(int roleLoginType) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("RoleLoginType", roleLoginType);
        editor.apply();
    }


    /**
     * True only when the stored role type equals 6. The default of 0 means not a manager.
     */
    public boolean getIsManagerLoggedIn() {
        return getRoleType() == 6;
    }


    public int getNotificationRadius() {
        return afmPref.getInt("NotificationRadius", 0);
    }


    public void putNotificationRadius(int data) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("NotificationRadius", data);
        editor.apply();
    }


    public String getStopDetails() {
        return afmPref.getString("StopDetails", null);
    }


    public void setStopDetails(String stopDetails) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("StopDetails", stopDetails);
        editor.apply();
    }


    public String getStopAddress() {
        return afmPref.getString("stopaddress", null);
    }


    public void setStopAddress(String stopAddress) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("stopaddress", stopAddress);
        editor.apply();
    }


    public String getStopsData() {
        return afmPref.getString("stops_data", null);
    }


    public void setStopsData(String stopsData) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("stops_data", stopsData);
        editor.apply();
    }


    public String getSosChannel() {
        return afmPref.getString("sosChannel", null);
    }


    public void setSosChannel(String sosChannel) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("sosChannel", sosChannel);
        editor.apply();
    }


    public String getAppModulesFromPreferences() {
        return afmPref.getString(APP_MODULES, null);
    }


    /**
     * Rebuilds AppModules from the JSON that saveAppModules wrote. It returns null when nothing is
     * stored or when Gson throws IllegalStateException. A JsonSyntaxException is not caught here
     * and reaches the caller.
     */
    public AppModules getAppModules() {
        Type appModules = new TypeToken<AppModules>() {
        }.getType();
        String data = getAppModulesFromPreferences();
        if (data != null) {
            try {
                return new Gson().fromJson(data, appModules);
            } catch (IllegalStateException ex) {
                ex.toString();
            }
        }
        return null;
    }


    /**
     * Serialises with the AppModules type token so that getAppModules can read the text back as
     * the same type. A null argument is written as the JSON text null, which getAppModules turns
     * back into null.
     */
    public void saveAppModules(AppModules appModules) {
        try {
            Type type = new TypeToken<AppModules>() {
            }.getType();
            String appModuleData = new Gson().toJson(appModules, type);
            SharedPreferences.Editor editor = afmPref.edit();
            editor.putString(APP_MODULES, appModuleData);
            editor.apply();
        } catch (IllegalStateException ex) {
            // The exception is discarded, and the value stored earlier stays in place.
            ex.toString();
        }
    }

    /**
     * Stores the list as a JSON array under emp_branch_config. Any exception is swallowed, and the
     * previous value stays.
     */
    public void saveEmpBranchConfig(List<EmpBranchConfigModel> empBranchConfig) {
        try {
            Type type = new TypeToken<List<EmpBranchConfigModel>>() {
            }.getType();
            String empBranchConfigJson = new Gson().toJson(empBranchConfig, type);
            SharedPreferences.Editor editor = afmPref.edit();
            editor.putString("emp_branch_config", empBranchConfigJson);
            editor.apply();
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Removes the key only when it is present; when it is absent, no edit is made.
     */
    public void clearEmpBranchConfig() {
        if (afmPref.contains("emp_branch_config")) {
            afmPref.edit().remove("emp_branch_config").apply();
        }
    }

    public String getEmpBranchConfig() {
        return afmPref.getString("emp_branch_config", null);
    }

    /**
     * Checks the raw JSON text through getInstance rather than the parsed list, so a saved empty
     * list still has the stored text "[]".
     */
    public boolean isEmpBranchConfigAlreadySaved() {
        return Commonutils.isNotEmpty(PreferenceHelper.getInstance().getEmpBranchConfig());
    }

    /**
     * Defaults to 0 when no module sync time has been saved.
     */
    public long getLastModuleSync() {
        return afmPref.getLong(LAST_MODULE_SYNC, 0);
    }


    public void saveLastModuleSync(long lastSynced) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putLong(LAST_MODULE_SYNC, lastSynced);
        editor.apply();
    }

    public boolean isSSOAuthenticated() {
        return afmPref.getBoolean(IS_SSO_AUTH, false);
    }

    public void setSSOAuthenticated(boolean isSsoAuth) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean(IS_SSO_AUTH, isSsoAuth);
        editor.apply();
    }

    public boolean isSSO_USER() {
        return afmPref.getBoolean(IS_SSO_USER, false);
    }

    public void setSSO_USER(boolean isSsoUser) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean(IS_SSO_USER, isSsoUser);
        editor.apply();
    }

    public String getSSOLoginEmail() {
        return afmPref.getString("ssoEmail", null);
    }

    public void setSSOLoginEmail(String ssoEmail) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("ssoEmail", ssoEmail);
        editor.apply();
    }

    public String getEmpJid() {
        return afmPref.getString(EMP_JID, null);
    }

    public void setEmpJid(String empJid) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(EMP_JID, empJid);
        editor.apply();
    }

    /**
     * Stores the status as text and parses it back. A missing value, or one rejected by
     * Commonutils.isMeaningful, gives -1, and "2" gives 2. Integer.parseInt throws
     * NumberFormatException if non-numeric text is ever stored under this key.
     */
    public Integer getVaccineStatus() {
        String vaccineStatus = afmPref.getString(VACCINESTATUS, "-1");
        if (!Commonutils.isMeaningful(vaccineStatus)) {
            vaccineStatus = "-1";
        }
        return Integer.parseInt(vaccineStatus);
    }

    /**
     * A null status is stored as "-1", the same value the getter uses for missing data, so null
     * reads back as -1.
     */
    public void setVaccineStatus(Integer vaccineStatus) {
        SharedPreferences.Editor editor = afmPref.edit();
        String data = vaccineStatus == null ? "-1" : String.valueOf(vaccineStatus);
        editor.putString(VACCINESTATUS, data);
        editor.apply();
    }

    public void setLastReqUnblockNcNsTime(long lastReqUnblockNcNsTime) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putLong(LAST_REQ_UNBLOCK_NCNS_TIME, lastReqUnblockNcNsTime);
        editor.apply();
    }

    public int getRequireRatingTripId() {
        return afmPref.getInt(REQUIRED_RATING_TRIP_ID, 0);
    }

    public void setRequireRatingTripId(int ratingTripId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt(REQUIRED_RATING_TRIP_ID, ratingTripId);
        editor.apply();
    }

    /**
     * Caches the last cab location for a trip as JSON, using the bare trip id as the key; trip 517
     * uses the key "517". These entries share afmPref with every other key, and clearPrefAll wipes
     * them. A null update stores null, after which getTripCabLastLocatedUpdate returns null for
     * that trip.
     */
    public void setTripCabLastLocatedUpdate(int tripId, LocationUpdate cabLastLocatedUpdate) {
        SharedPreferences.Editor editor = afmPref.edit();
        if (cabLastLocatedUpdate != null) {
            Gson gson = new Gson();
            gson.serializeNulls();
            String json = gson.newBuilder().create().toJson(cabLastLocatedUpdate); // Serialize Location Update
            editor.putString(tripId + "", json);
        } else {
            editor.putString(tripId + "", null);
        }
        editor.apply();
    }

    /**
     * Returns null when nothing is cached for the trip, or when the stored JSON is malformed; in
     * that case the JsonSyntaxException is logged.
     */
    public LocationUpdate getTripCabLastLocatedUpdate(int tripId) {
        try {
            String data = afmPref.getString(tripId + "", null);
            if (data != null) {
                Type tripLocateCabLocationUpdate = new TypeToken<LocationUpdate>() {
                }.getType();
                return new Gson().fromJson(data, tripLocateCabLocationUpdate);
            }
            return null;
        } catch (JsonSyntaxException e) {
            LoggerManager.getInstance().logException(e);
            return null;
        }
    }


    public void setIsUpcomingTripsEmpty(boolean isUpcomingTripsEmpty) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("isupcomingtripempty", isUpcomingTripsEmpty);
        editor.apply();
    }

    public String getDropName() {
        return afmPref.getString("drop_name", null);
    }

    public void setDropName(String editedEmpDropName) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("drop_name", editedEmpDropName);
        editor.apply();
    }

    public int getDropId() {
        return afmPref.getInt("drop_id", 0);
    }

    public void setDropId(int editedEmpDropId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("drop_id", editedEmpDropId);
        editor.apply();
    }

    public String getPickUpName() {
        return afmPref.getString("pickup_name", null);
    }

    public void setPickUpName(String editedEmpPickurName) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("pickup_name", editedEmpPickurName);
        editor.apply();
    }

    public int getPickUpId() {
        return afmPref.getInt("pickup_id", 0);
    }

    public void setPickUpId(int editedEmpPickUpId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("pickup_id", editedEmpPickUpId);
        editor.apply();
    }

    public boolean isUpdatedAppModules() {
        return afmPref.getBoolean("updated_app_modules", false);
    }

    public void setUpdatedAppModules(boolean isUpdatedAppModules) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("updated_app_modules", isUpdatedAppModules);
        editor.apply();
    }

    public boolean isP2PCallEnabledForTrip() {
        return afmPref.getBoolean(IS_P2P_CALL_ENABLED_FOR_TRIP, false);
    }

    public void setIsP2PCallEnabledForTrip(boolean isEnabled) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean(IS_P2P_CALL_ENABLED_FOR_TRIP, isEnabled);
        editor.apply();
    }

    /**
     * The boarding type is part of the per-trip QR key, so changing it in the middle of a trip
     * moves later QR reads and writes to a different key.
     */
    public Integer getTripBoardingType() {
        return afmPref.getInt(OTP_BOARDING_TYPE, 0);
    }

    public void setTripBoardingType(int boardingType) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt(OTP_BOARDING_TYPE, boardingType);
        editor.apply();
    }

    /**
     * Returns the raw attendance code that the attendance checks above compare with the constants
     * 3, 4, 6 and 9.
     */
    public Integer getAttendanceType() {
        return afmPref.getInt(TRIP_ATENDANCE_TYPE, 0);
    }

    public void setAttendanceType(int attendanceType) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt(TRIP_ATENDANCE_TYPE, attendanceType);
        editor.apply();
    }

    /**
     * Defaults to true until setFirstTimeCheckPassStatus stores a value.
     */
    public boolean isFirstTimeCheckPassStatus() {
        return afmPref.getBoolean(FIRST_TIME_CHECKED_PASS_UPDATE_STATUS, true);
    }

    public void setFirstTimeCheckPassStatus(Boolean status) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean(FIRST_TIME_CHECKED_PASS_UPDATE_STATUS, status);
        editor.apply();
    }

    public void setSyncCalenderService(boolean isSynced) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("calendarSync", isSynced);
        editor.apply();
    }

    public Boolean getSyncCalenderService() {
        return afmPref.getBoolean("calendarSync", false);
    }

    public boolean isRequiredAcceptancePolicy() {
        return afmPref.getBoolean("isRequiredAcceptancePolicy", false);
    }

    public boolean isTripGuideLinesAccepted() {
        return afmPref.getBoolean("isTripGuideAccepted", false);
    }

    public void setIsRequiredAcceptancePolicy(boolean isRequired) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("isRequiredAcceptancePolicy", isRequired);
        editor.apply();
    }

    public void setIsTripGuideLinesAccepted(boolean isTripGuideLinesAccepted) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("isTripGuideAccepted", isTripGuideLinesAccepted);
        editor.apply();
    }

    public void setSubmetingAddress(String submtingAddress) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(SUBMITTING_ADDRESS, submtingAddress);
        editor.apply();
    }


    /**
     * The four submitting-address getters default to "".
     */
    public String getSubmetingAddress() {
        return afmPref.getString(SUBMITTING_ADDRESS, "");
    }

    public void setSubmetingLat(String submtingLat) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(SUBMITTING_LAT, submtingLat);
        editor.apply();
    }

    public String getSubmetingLat() {
        return afmPref.getString(SUBMITTING_LAT, "");
    }

    public void setSubmetingLng(String submtingLng) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(SUBMITTING_LNG, submtingLng);
        editor.apply();
    }

    public String getSubmetingLng() {
        return afmPref.getString(SUBMITTING_LNG, "");
    }

    public void setSubmetingPinCode(String submtingPinCode) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString(SUBMITTING_PINCODE, submtingPinCode);
        editor.apply();
    }

    public String getSubmetingPinCode() {
        return afmPref.getString(SUBMITTING_PINCODE, "");
    }

    /**
     * Resets all four submitting-address fields to "", the same value their getters return when
     * unset. It calls them through getInstance rather than this.
     */
    public void resetSubmittingAddresses() {
        getInstance().setSubmetingAddress("");
        getInstance().setSubmetingLat("");
        getInstance().setSubmetingLng("");
        getInstance().setSubmetingPinCode("");
    }

    public boolean isArrivingShortly() {
        return afmPref.getBoolean(IS_ARRIVING_SHORTLY, false);
    }

    public void setIsArrivingShortly(boolean isArrivingShortly) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean(IS_ARRIVING_SHORTLY, isArrivingShortly);
        editor.apply();
    }

    public String getEmpMandFields() {
        return afmPref.getString("emp_profile_mandatory_fields", "");
    }

    public void setEmpMandFields(String mandFields) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("emp_profile_mandatory_fields", mandFields);
        editor.apply();
    }

    /**
     * Clears every key in afmPref, including the per-trip QR codes and cached cab locations.
     * userPref (server URLs, remember-credentials, feedback set) and the in-memory data map are
     * kept.
     */
    public void clearPrefAll() {
        afmPref.edit().clear().apply();
    }

    public void setRatingData(String ratingData) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("ratingData", ratingData);
        editor.apply();
    }

    public void removeRatingData() {
        afmPref.edit().remove("ratingData").apply();
    }

    public String getRatingData() {
        return afmPref.getString("ratingData", null);
    }

    public Boolean getRatingLater() {
        return afmPref.getBoolean("LaterFlag", false);
    }

    public void setRatingLater(Boolean isLater) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putBoolean("LaterFlag", isLater);
        editor.apply();
    }

    /**
     * 0 means no running trip. clearIfInvalidTrip treats only values above 0 as a stored trip.
     */
    public int getRunningTripId() {
        return afmPref.getInt("runningtripid", 0);
    }

    /**
     * Also overwrites the required-rating trip id with the same value, so setting a running trip
     * replaces any rating trip stored earlier.
     */
    public void setRunningTripId(int runningTripId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("runningtripid", runningTripId);
        editor.apply();
        setRequireRatingTripId(runningTripId);
    }

    public Integer getRunningPlanId() {
        return afmPref.getInt("runningPlanId", 0);
    }

    /**
     * runningPlanId is unboxed by putInt, so passing null throws NullPointerException.
     */
    public void setRunningPlanId(Integer runningPlanId) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("runningPlanId", runningPlanId);
        editor.apply();
    }

    /**
     * Stores the array's toString text. A null array throws NullPointerException before anything
     * is written.
     */
    public void setCoPassengerList(JSONArray jsonArray) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putString("coPassengerList", jsonArray.toString());
        editor.apply();
    }

    public String getCoPassengerList() {
        return afmPref.getString("coPassengerList", null);
    }

    public int getNumberOfPeople() {
        return afmPref.getInt("coPassengerCount", 0);
    }

    public void setNumberOfPeople(int numberOfPeople) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putInt("coPassengerCount", numberOfPeople);
        editor.apply();
    }

    /**
     * Stores the time of the last notification sync. isRequiredToSyncNotification subtracts it
     * from System.currentTimeMillis(), so pass values on that same clock.
     */
    public void setLastNotificationSyncTime(long timeStamp) {
        SharedPreferences.Editor editor = afmPref.edit();
        editor.putLong(NOTIF_LAST_TIME_SYNC_AT, timeStamp);
        editor.apply();
    }

    /**
     * Instance key field, initialised when the object is built, so it is ready for the setter
     * above even though it is declared after it.
     */
    String NOTIF_LAST_TIME_SYNC_AT = "notif_last_time_sync_at";

    /**
     * True when more than SYNC_INTERVAL (30000 ms) has passed since the stored time. Last sync at
     * 1,000,000 with now at 1,025,000 gives a gap of 25,000, so false; at 1,031,000 the gap is
     * 31,000, so true. A gap of exactly 30000 is still false. With nothing stored, the default 0
     * makes the gap equal to the whole clock value, so the first check is true.
     */
    public boolean isRequiredToSyncNotification() {
        long lastTimeSync = afmPref.getLong(NOTIF_LAST_TIME_SYNC_AT, 0);
        return (System.currentTimeMillis() - lastTimeSync) > SYNC_INTERVAL;
    }
}
