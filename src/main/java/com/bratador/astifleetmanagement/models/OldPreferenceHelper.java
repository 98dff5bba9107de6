/*
 * Holds the string keys, boxed attendance codes and per-user fields for the app's older stored
 * settings. Nothing here reads or writes them. The constants and the four static key strings are
 * shared by every instance, and the remaining fields belong to each instance. Callers must set the
 * fields and the shared preferenceHelper slot themselves, since each starts as null.
 */
package com.bratador.astifleetmanagement.models;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class OldPreferenceHelper {
    /**
     * Several constant names differ from their string values, for example RUNNING_TRIP_ROUTE_TAG
     * maps to "running_tri_route_tag". Look up stored data by the string, not by the constant
     * name.
     */
    static final String APP_MODULES = "App_Modules";
    static final String LAST_MODULE_SYNC = "Last_MODULE_SYNC";
    static final String OTP_BOARDING_TYPE = "OTP_BOARDING_TYPE";
    static final String SECRET_HASH_KEY = "SECRET_HASH_KEY";
    static final String AZURE_CONFIG = "AZURE_CONFIG";
    static final String AZURE_TOKEN = "AZURE_TOKEN";
    static final String NO_OF_NOTIF_COUNT = "no_notif_count";
    /**
     * A public, mutable static array shared by the whole process. It is null until some caller
     * assigns it.
     */
    public static String[] children;
    /**
     * These are boxed Integers, so compare them with equals, because == compares references.
     */
    static final Integer OTP_BASED_ATTENDANCE = 3;
    static final Integer OTP_SMS_BASED_ATTENDANCE = 4;
    static final Integer DYNAMIC_QR_CODE = 6;
    static final String TRIP_ATENDANCE_TYPE = "trip_attendance_type";
    static final String SUBMITTING_ADDRESS = "submitting_address";
    static final String SUBMITTING_LAT = "submitting_lat";
    static final String SUBMITTING_LNG = "submitting_lng";
    static final String SUBMITTING_PINCODE = "submitting_pincode";
    static final String EMP_ZONE_ID = "emp_zone_id";
    static final String EMPLOYEE_QR_CODE = "EMPLOYEE_QR_CODE";
    static final String IS_COMPANY_POLICY_CONFIGURED = "is_company_policy_configured";
    static final String IS_SSO_USER = "IS_SSO_USER";
    static final String IS_SSO_AUTH = "IS_SSO_AUTH";
    static final String FIRST_TIME_CHECKED_PASS_UPDATE_STATUS = "FIRST_TIME_CHECKED_PASS_UPDATE_STATUS";
    static final String RUNNING_TRIP_ROUTE_TAG = "running_tri_route_tag";
    static final String IS_REQ_TO_UNBLOCK_NCNS = "is_required_to_un_block";
    static final String IS_UNDER_REQ_TO_UNBLOCK_NCNS = "is_under_req_to_un_block_ncns";
    static final String LAST_REQ_UNBLOCK_NCNS_TIME = "last_req_unblock_ncns_time";
    static final String NCNS_BLOCKED_ID = "ncns_blocked_id";
    static final String DND_ACTIVATE_MSG = "dn_activate_msg";
    static final String IS_REQUIRED_ACTIVATE_SOS = "is_action_required_activate_sos";
    static final String VACCINESTATUS = "vaccine_status";
    /**
     * A single shared slot for a helper instance. It starts null and is never assigned here.
     */
    static OldPreferenceHelper preferenceHelper;
    /**
     * These are static and non-final, so reassigning one changes the key string for every user of
     * this class.
     */
    static String UserName = "username";
    static String ChildID = "studentID";
    static String ChildName = "studentName";
    static String ChildNumber = "studentNumber";
    String vehicalId, scheduleID, BranchId, Password, DriverNumber, isUserIsActive, GcmId;
    /**
     * Two separate SharedPreferences handles. Each key must be read from the same handle it was
     * written to.
     */
    SharedPreferences afmPref, userPref;
    Context context;
    String CompanyId, CompanyName, CompanyAddress;
    String Register;
    String VEHICLE_CHANNEL;
    String stopId, stopAddress;
    Map<String, Object> data;
    String RouteId;
    String SchoolLat, SchoolLng, DestLat, DestLng;
    String homeAddress, homelat, homelng, homeLandMark, homePincode,employeeLat,employeeLng;
}
